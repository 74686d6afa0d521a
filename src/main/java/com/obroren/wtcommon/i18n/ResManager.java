package com.obroren.wtcommon.i18n;

import com.obroren.common.ui.ResourceManager;
import com.obroren.web.net.Debug;

import java.awt.Dimension;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * The program's resource bundle: texts, mnemonics, fonts and sizes by key.
 * A key that the bundle lacks gives the key itself, so that it shows.
 */
public class ResManager {

	/** Base name of the program's resource bundle. */
	public static final String BUNDLE = "com.obroren.pm.ezsetup.EZSetup";

	private static ResourceBundle bundle;

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(BUNDLE, getLocale());
		}
		return bundle;
	}

	/** @return the locale of the resources: English when ResourceManager says English only */
	public static Locale getLocale() {
		return ResourceManager.isEnglishOnly() ? Locale.ENGLISH : Locale.getDefault();
	}

	public static String getString(String key) {
		try {
			return getBundle().getString(key);
		} catch (MissingResourceException e) {
			Debug.print("ResManager", "Missing resource: " + key);
			return key;
		}
	}

	/** @return the first character of the key's text: a mnemonic */
	public static char getChar(String key) {
		String s = getString(key);
		return s.length() > 0 ? s.charAt(0) : ' ';
	}

	/** @return the font of the key's text, e.g. Dialog-BOLD-12 */
	public static Font getFont(String key) {
		return Font.decode(getString(key));
	}

	/** @return the size of the key's text, width,height */
	public static Dimension getSize(String key) {
		String[] wh = getString(key).split(",");
		try {
			return new Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
		} catch (RuntimeException e) {
			Debug.print("ResManager", "Not a size: " + key);
			return new Dimension(0, 0);
		}
	}

	public static Dimension getDimension(String key) {
		return getSize(key);
	}

	/**
	 * @param key the button's key: key.label and key.mnemonic
	 * @param noLabel true for a button without the label
	 * @param noMnemonic true for a button without the mnemonic
	 */
	public static JButton getButton(String key, boolean noLabel, boolean noMnemonic) {
		JButton button = new JButton();
		if (!noLabel) {
			button.setText(getString(key + ".label"));
		}
		if (!noMnemonic) {
			button.setMnemonic(getChar(key + ".mnemonic"));
		}
		return button;
	}

	/**
	 * @param msg a text already looked up, with {0}, {1}... in it
	 * @param args what fills them in
	 */
	public static String getXDString(String msg, String[] args) {
		return MessageFormat.format(msg, (Object[]) args);
	}
}
