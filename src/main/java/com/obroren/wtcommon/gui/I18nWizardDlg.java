/*
 * When the class is first loaded, it sets the button labels, mnemonics and error title that it
 * inherits from WizardDlg from ResManager, and it gives each new wizard's title label the font set
 * by configuration.
 */
package com.obroren.wtcommon.gui;

import com.obroren.common.gui.wizard.WizardDlg;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.Frame;

/**
 * The wizard whose button labels, mnemonics and title font come from
 * ResManager.
 */
public class I18nWizardDlg extends WizardDlg {

	static {
		// These statics are shared with WizardDlg, so they hold the localized texts only after
		// this class has been loaded. A missing key shows the key itself as the label and its
		// first letter as the mnemonic.
		S_PREV = ResManager.getString("btn.Prev.label");
		C_PREV = ResManager.getChar("btn.Prev.mnemonic");
		S_NEXT = ResManager.getString("btn.Next.label");
		C_NEXT = ResManager.getChar("btn.Next.mnemonic");
		S_FINISH = ResManager.getString("btn.Finish.label");
		C_FINISH = ResManager.getChar("btn.Finish.mnemonic");
		S_CANCEL = ResManager.getString("btn.Cancel.label");
		C_CANCEL = ResManager.getChar("btn.Cancel.mnemonic");
		S_HELP = ResManager.getString("btn.Help.label");
		C_HELP = ResManager.getChar("btn.Help.mnemonic");
		S_ABOUT = ResManager.getString("btn.About.label");
		C_ABOUT = ResManager.getChar("btn.About.mnemonic");
		S_ERROR_TITLE = ResManager.getString("win.Error.title");
	}

	public I18nWizardDlg(Frame owner, String title) {
		super(owner, title);
		m_titleLabel.setFont(ResManager.getFont("I18nWizardDlg.font.captionText"));
	}
}
