/*
 * Shows a modal About dialog: the product name from the context as a caption, then rows for
 * version, date and build filled from a JavaVersion instance. Both constructors store the owner
 * and context and then call init. init builds a GridBagLayout panel, sizes and centres the dialog,
 * and fills the three value labels. OK and the window close box only hide the dialog, so the same
 * instance can be shown again, and the three setters can overwrite the values after construction.
 */
package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.LayoutHelper;
import com.obroren.util.JavaVersion;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class EPWAboutDlg extends JDialog implements EZSetupConstants, ActionListener
{
	private JLabel titleLabel;
	
	private JLabel dateLabel;
	private JLabel buildLabel;
	private JLabel versionLabel;
	
	private JLabel versionField;
	private JLabel dateField;
	private JLabel buildField;
	
	private JButton okBtn;
	
	/**
	 * Source of the version, date and build strings that init copies into the value labels.
	 */
	private JavaVersion version = new JavaVersion(null);

	private Window parent;
	
	private EZStartContext context;
	
	public EPWAboutDlg(Frame parent, EZStartContext context)
	{
		// A null frame is replaced by a new JFrame as owner while the field keeps null, so
		// setLocationRelativeTo centres the dialog on the screen.
		super(parent == null ? new JFrame() : parent, ResManager.getString("btn.About.label"), true);
		this.parent = parent;
		this.context = context;
		init();
	}
	
	public EPWAboutDlg(Dialog parent, EZStartContext context)
	{
		// Same substitution for a dialog owner, using a new JDialog.
		super(parent == null ? new JDialog() : parent, ResManager.getString("btn.About.label"), true);
		this.parent = parent;
		this.context = context;
		init();
	}
	
	private void init()
	{
		this.titleLabel = new JLabel(context.getProductName(), JLabel.CENTER);
		this.titleLabel.setFont(ResManager.getFont("I18nWizardDlg.font.captionText"));
		this.versionLabel = new JLabel(EPWAbout_version);
		this.dateLabel = new JLabel(EPWAbout_date);
		this.buildLabel = new JLabel(EPWAbout_build);
		
		this.versionField = new JLabel();
		this.dateField = new JLabel();
		this.buildField = new JLabel();
		
		this.okBtn = ResManager.getButton("btn.OK", false, false);
        okBtn.addActionListener(this);
		
		JPanel p = new JPanel();
		this.getContentPane().add(p);
		p.setBorder(new EmptyBorder(12, 12, 12, 12));
		p.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int y = 0;
		Insets insets = new Insets(5, 5, 5, 5);
		// The title spans two columns and two rows, so the pairs start at y=2. Each label and its
		// value then share one row, with labels in column 0 at weightx 0.3 and values in column 1
		// at 1.0: version at row 2, date at 3, build at 4.
		LayoutHelper.addComp(p, this.titleLabel, gbc,
		0, y, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, 1.0);
		LayoutHelper.addComp(p, versionLabel, gbc,
		0, y+=2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0.3, 0.5);
		LayoutHelper.addComp(p, versionField, gbc,
		1, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, 0.5);
		LayoutHelper.addComp(p, dateLabel, gbc,
		0, y, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0.3, 0.5);
		LayoutHelper.addComp(p, dateField, gbc,
		1, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, 0.5);
		LayoutHelper.addComp(p, buildLabel, gbc,
		0, y, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0.3, 0.5);
		LayoutHelper.addComp(p, buildField, gbc,
		1, y++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 1.0, 0.5);
		// OK sits alone in row 5 across both columns with fill NONE, so it keeps its preferred
		// size instead of stretching.
		LayoutHelper.addComp(p, okBtn, gbc,
		0, y++, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0.0, 0.0);

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) 
			{
				setVisible(false);
			}
		});
		
		// The size must be set before centring, because setLocationRelativeTo positions the dialog
		// using its current size.
		setSize(EPWAbout_dlgSize);
		setLocationRelativeTo(parent);
		setVersion(version.getVersion());
		setDate(version.getDate());
		setBuild(version.getBuild());
	}

	public void setVersion(String version)
	{
		versionField.setText(version);
	}
	
	public void setDate(String date)
	{
		dateField.setText(date);
	}
	
	public void setBuild(String build)
	{
		buildField.setText(build);
	}
	
	/**
	 * Only OK is registered here, and the source check keeps any other source from hiding the
	 * dialog.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == okBtn)
		{
			setVisible(false);
		}
	}
}
