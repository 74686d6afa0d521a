package com.obroren.common.gui.wizard;

import com.obroren.common.ui.components.MultiLineOptionPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A wizard: a road map of its steps, the current step under its title, and the
 * buttons Back, Next, Finish and Cancel (Help and About beside them). Its
 * content, getMain(), may be taken out and shown in another window.
 *
 * Next runs the current step's preNextStep() as the task proc, off the event
 * thread, then shows the following step; a ValidationError keeps the wizard
 * on the step.
 */
public class WizardDlg extends JDialog implements ActionListener {

	/** Button labels and mnemonics, set before the buttons are made. */
	public static String S_PREV = "< Back";
	public static char C_PREV = 'B';
	public static String S_NEXT = "Next >";
	public static char C_NEXT = 'N';
	public static String S_FINISH = "Finish";
	public static char C_FINISH = 'F';
	public static String S_CANCEL = "Cancel";
	public static char C_CANCEL = 'C';
	public static String S_HELP = "Help";
	public static char C_HELP = 'H';
	public static String S_ABOUT = "About";
	public static char C_ABOUT = 'A';
	/** Title of the message that a ValidationError shows. */
	public static String S_ERROR_TITLE = "Error";

	/**
	 * Action command of the event that carries the end of Next's task back into actionPerformed.
	 * It is tested before the source, so it is never taken for a button press.
	 */
	private static final String TASK_DONE = "WizardDlg.taskDone";

	private static final int ROAD_MAP_WIDTH = 190;

	private static boolean useRoadMap = true;

	protected JButton m_btnHelp;
	protected JButton m_btnAbout;
	protected JButton m_btnPrev;
	protected JButton m_btnNext;
	protected JButton m_btnFinish;
	protected JButton m_btnCancel;

	protected boolean hasHelpBtn = true;
	protected boolean hasAboutBtn = false;
	/** Whether a Print button is wanted; this wizard has none to offer. */
	protected boolean hasPrintBtn = false;

	/** The steps, in their order. */
	protected List m_steps = new ArrayList();

	/** Index of the current step. */
	protected int m_currStep = 0;

	/** The task of the last Next, while it runs and after. */
	protected SwingWorker proc;

	/** Run when the wizard closes. */
	protected Runnable containerCloser;

	protected JLabel m_titleLabel;

	private final JPanel m_main = new JPanel(new BorderLayout());
	private final JPanel m_cards = new JPanel(new CardLayout());
	private final JPanel m_buttons = new JPanel();
	private final JLabel m_roadMap = new JLabel();
	private final JPanel m_roadMapPanel = new JPanel(new BorderLayout());
	private int roadMapType = 0;
	private Dimension defaultDlgSize;
	private GlassPane blockGlass;

	public WizardDlg(Frame owner, String title) {
		// Not modal: setVisible(true) in runWizard returns at once.
		super(owner, title, false);
		m_btnHelp = button(S_HELP, C_HELP);
		m_btnAbout = button(S_ABOUT, C_ABOUT);
		m_btnPrev = button(S_PREV, C_PREV);
		m_btnNext = button(S_NEXT, C_NEXT);
		m_btnFinish = button(S_FINISH, C_FINISH);
		m_btnCancel = button(S_CANCEL, C_CANCEL);

		m_titleLabel = new JLabel();
		m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		m_titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 12, 4, 12));

		m_roadMap.setVerticalAlignment(SwingConstants.TOP);
		m_roadMap.setBorder(BorderFactory.createEmptyBorder(12, 8, 12, 8));
		m_roadMapPanel.setBackground(Color.WHITE);
		m_roadMapPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
		m_roadMapPanel.add(m_roadMap, BorderLayout.CENTER);

		JPanel content = new JPanel(new BorderLayout());
		content.add(m_titleLabel, BorderLayout.NORTH);
		content.add(m_cards, BorderLayout.CENTER);

		m_buttons.setLayout(new BoxLayout(m_buttons, BoxLayout.X_AXIS));
		m_buttons.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));

		m_main.add(m_roadMapPanel, BorderLayout.WEST);
		m_main.add(content, BorderLayout.CENTER);
		m_main.add(m_buttons, BorderLayout.SOUTH);
		getContentPane().add(m_main, BorderLayout.CENTER);
		// Lays out the buttons with the default Help and About flags. showStep lays them out
		// again, so flags changed before the first step is shown still take effect.
		layoutButtons();
	}

	private JButton button(String label, char mnemonic) {
		JButton b = new JButton(label);
		b.setMnemonic(mnemonic);
		b.addActionListener(this);
		return b;
	}

	/** Whether wizards show the road map of their steps. */
	public static void setUseRoadMap(boolean use) {
		useRoadMap = use;
	}

	/** The kind of road map: 0, the list of the steps at the left, is the one there is. */
	public void setRoadMapType(int type) {
		roadMapType = type;
	}

	public JPanel getMain() {
		return m_main;
	}

	public Component getRoadMap() {
		return m_roadMapPanel;
	}

	public Dimension getRoadMapSize() {
		Dimension size = getDefaultDlgWindowSize();
		// With a default size of 820x600 this gives 190x600. Without a default size, the dialog's
		// current height is used.
		return new Dimension(ROAD_MAP_WIDTH, size == null ? 0 : size.height);
	}

	public void setDefaultDlgSize(Dimension size) {
		defaultDlgSize = size;
	}

	public Dimension getDefaultDlgWindowSize() {
		return defaultDlgSize != null ? defaultDlgSize : getSize();
	}

	/** The glass pane that blocks input while a step's task runs. */
	public void setBlockGlass(GlassPane glass) {
		blockGlass = glass;
	}

	public void setContainerCloser(Runnable closer) {
		containerCloser = closer;
	}

	// ---------------------------------------------------------------- steps

	public void addStep(WizardStep step) {
		m_steps.add(step);
		// Cards are named by object identity, so steps with the same name still get cards of their
		// own.
		m_cards.add((Component) step, cardName(step));
		refreshRoadMap();
	}

	/** Inserts the step after another one, or at the end if that one is not in the wizard. */
	public void insertStep(WizardStep step, WizardStep afterStep) {
		// indexOf gives -1 for a step not in the wizard, which makes index 0; that case is mapped
		// to the end.
		int index = m_steps.indexOf(afterStep) + 1;
		if (index <= 0) {
			index = m_steps.size();
		}
		m_steps.add(index, step);
		m_cards.add((Component) step, cardName(step));
		// Keeps m_currStep on the same step when a step goes in at or before it. The size check
		// keeps the first step added to an empty wizard from pushing the index to 1.
		if (index <= m_currStep && m_steps.size() > 1) {
			m_currStep++;
		}
		refreshRoadMap();
	}

	public void removeStep(WizardStep step) {
		int index = m_steps.indexOf(step);
		if (index < 0) {
			return;
		}
		m_steps.remove(index);
		m_cards.remove((Component) step);
		boolean shown = index == m_currStep;
		// Removing a step before the current one moves the index back one. Removing the current
		// last step moves it onto the new last step. Removing the only step leaves -1.
		if (index < m_currStep || m_currStep == m_steps.size()) {
			m_currStep--;
		}
		if (shown && getCurrentStep() != null) {
			// the step that takes the removed one's place is shown
			showStep(m_currStep);
			return;
		}
		refreshRoadMap();
	}

	public WizardStep getCurrentStep() {
		// -1 after every step was removed, or an index past the end, gives null.
		if (m_currStep < 0 || m_currStep >= m_steps.size()) {
			return null;
		}
		return (WizardStep) m_steps.get(m_currStep);
	}

	/** @return the index of the step of that name, or -1 */
	public int getStepNum(String name) {
		for (int i = 0; i < m_steps.size(); i++) {
			if (((WizardStep) m_steps.get(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Shows the step of that index, without running the current step's task. */
	public void gotoStep(int index) {
		if (index >= 0 && index < m_steps.size()) {
			showStep(index);
		}
	}

	/** Shows the first step; shows this dialog too unless its content was taken out. */
	public void runWizard() {
		gotoStep(0);
		// If getMain() was moved into another window, that window's owner shows it.
		if (m_main.getParent() == getContentPane()) {
			setVisible(true);
		}
	}

	private static String cardName(WizardStep step) {
		return "step" + System.identityHashCode(step);
	}

	/**
	 * The index must be valid: the step is dereferenced without a check. m_currStep is set first,
	 * so the title, road map and buttons all follow the new step.
	 */
	private void showStep(int index) {
		m_currStep = index;
		WizardStep step = getCurrentStep();
		((CardLayout) m_cards.getLayout()).show(m_cards, cardName(step));
		step.activated();
		refreshStep();
		layoutButtons();
	}

	/** Shows the current step's title, the road map and the buttons as they are now. */
	private void refreshStep() {
		WizardStep step = getCurrentStep();
		m_titleLabel.setText(step == null ? "" : step.getStepTitle());
		refreshRoadMap();
		updateButtons();
	}

	private void refreshRoadMap() {
		// The road map panel is hidden when road maps are off or the type is not 0. The text is
		// still rebuilt.
		m_roadMapPanel.setVisible(useRoadMap && roadMapType == 0);
		StringBuffer html = new StringBuffer("<html>");
		for (int i = 0; i < m_steps.size(); i++) {
			html.append(((WizardStep) m_steps.get(i)).getFormattedStepName(i == m_currStep));
		}
		m_roadMap.setText(html.append("</html>").toString());
	}

	// ---------------------------------------------------------------- buttons

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (TASK_DONE.equals(e.getActionCommand())) {
			taskDone();
		} else if (source == m_btnNext) {
			onNext();
		} else if (source == m_btnPrev) {
			onPrev();
		} else if (source == m_btnFinish) {
			onFinish();
		} else if (source == m_btnCancel) {
			onCancel();
		} else if (source == m_btnAbout) {
			onAbout();
		}
	}

	/** Runs the current step's preNextStep() as the task proc; taskDone() goes on. */
	protected void onNext() {
		final WizardStep step = getCurrentStep();
		// Disables Back, Next, Finish and Cancel until taskDone, so a second Next cannot start
		// while the first one runs.
		block(true);
		proc = new SwingWorker() {
			public Object construct() {
				try {
					step.preNextStep();
					return null;
				} catch (ValidationError e) {
					return e;
				} catch (RuntimeException e) {
					return e;
				}
			}

			public void finished() {
				// Goes back through actionPerformed with TASK_DONE, which ends in taskDone.
				actionPerformed(new ActionEvent(WizardDlg.this, ActionEvent.ACTION_PERFORMED, TASK_DONE));
			}
		};
		proc.start();
	}

	/**
	 * The task of Next has ended: shows the following step, or the error
	 * that keeps the wizard here. Another error of the step is thrown on, on
	 * the event thread, as if the button had thrown it.
	 */
	private void taskDone() {
		// The result is null on success, a ValidationError, or a RuntimeException.
		Object result = proc.get();
		// block(false) only hides the glass pane. Every branch below re-enables the buttons
		// through refreshStep or showStep.
		block(false);
		if (result instanceof RuntimeException) {
			refreshStep();
			// The buttons are refreshed before the throw; without that they would stay disabled.
			throw (RuntimeException) result;
		}
		if (result instanceof ValidationError) {
			refreshStep();
			showError((ValidationError) result);
		} else if (m_currStep < m_steps.size() - 1) {
			showStep(m_currStep + 1);
		} else {
			// On the last step Next only re-enables the buttons.
			refreshStep();
		}
	}

	protected void onPrev() {
		try {
			// The step may refuse to go back, even on the first step.
			getCurrentStep().prePrevStep();
		} catch (ValidationError e) {
			showError(e);
			return;
		}
		if (m_currStep > 0) {
			showStep(m_currStep - 1);
		}
	}

	/** Finish: the step checks its input, then the wizard closes. */
	protected void onFinish() {
		try {
			// Only the current step is checked before closing.
			getCurrentStep().validateInput();
		} catch (ValidationError e) {
			showError(e);
			return;
		}
		close();
	}

	protected void onCancel() {
		close();
	}

	protected void onAbout() {
	}

	private void close() {
		// The task is stopped and input unblocked before the dialog is disposed. The container
		// closer runs last.
		cleanup();
		setVisible(false);
		dispose();
		if (containerCloser != null) {
			containerCloser.run();
		}
	}

	/** Stops the running task and unblocks the input. */
	public void cleanup() {
		if (proc != null) {
			proc.interrupt();
		}
		if (blockGlass != null) {
			blockGlass.setVisible(GlassPane.ORIG_VIEW_OPTION, false);
		}
	}

	/** Shows the error's message, if any, and puts the focus on its component. */
	private void showError(ValidationError e) {
		if (e.getMessage() != null) {
			MultiLineOptionPane pane = new MultiLineOptionPane(80);
			pane.setMessage(e.getMessage());
			pane.setMessageType(JOptionPane.ERROR_MESSAGE);
			// The dialog's parent is m_main, so it belongs with the wizard even when the content
			// sits in another window.
			JDialog dialog = pane.createDialog(m_main, S_ERROR_TITLE);
			dialog.setVisible(true);
			dialog.dispose();
		}
		// Focus is requested after the message dialog has closed.
		if (e.getFocusComponent() != null) {
			e.getFocusComponent().requestFocus();
		}
	}

	private void block(boolean on) {
		if (blockGlass != null) {
			blockGlass.setVisible(GlassPane.ORIG_VIEW_OPTION, on);
		}
		// Turning the block off does not enable buttons; updateButtons decides which ones come
		// back.
		if (on) {
			m_btnPrev.setEnabled(false);
			m_btnNext.setEnabled(false);
			m_btnFinish.setEnabled(false);
			m_btnCancel.setEnabled(false);
		}
	}

	/** Enables the buttons for the current step. */
	protected void updateButtons() {
		WizardStep step = getCurrentStep();
		int last = m_steps.size() - 1;
		m_btnPrev.setEnabled(m_currStep > 0);
		// With 3 steps, at index 1: Back and Next are on, and Finish only if that step says it is
		// final. With no steps, all three are off.
		m_btnNext.setEnabled(m_currStep < last);
		m_btnFinish.setEnabled(m_currStep == last || (step != null && step.isFinalStep()));
		m_btnCancel.setEnabled(true);
		m_btnHelp.setVisible(hasHelpBtn);
		m_btnAbout.setVisible(hasAboutBtn);
	}

	/** Lays out the buttons: Help and About at the left, the others at the right. */
	protected void layoutButtons() {
		// Emptied first, since showStep lays the buttons out each time.
		m_buttons.removeAll();
		if (hasHelpBtn) {
			m_buttons.add(m_btnHelp);
			m_buttons.add(Box.createHorizontalStrut(6));
		}
		if (hasAboutBtn) {
			m_buttons.add(m_btnAbout);
		}
		// The glue pushes Back, Next, Finish and Cancel to the right edge.
		m_buttons.add(Box.createHorizontalGlue());
		JButton[] right = { m_btnPrev, m_btnNext, m_btnFinish, m_btnCancel };
		for (int i = 0; i < right.length; i++) {
			m_buttons.add(Box.createHorizontalStrut(6));
			m_buttons.add(right[i]);
		}
		m_buttons.revalidate();
		m_buttons.repaint();
	}

	// ---------------------------------------------------------------- nested

	/** Blocks the input of a window while a step's task runs. */
	public static class GlassPane extends com.obroren.web.common.GlassPane {

		public GlassPane(Container frame) {
			super(frame);
		}
	}

	/** The task of a step. */
	public abstract static class SwingWorker extends com.obroren.util.SwingWorker {
	}
}
