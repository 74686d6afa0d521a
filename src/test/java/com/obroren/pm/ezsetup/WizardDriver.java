/*
 * Starts EZSwitchSetup.main on a thread of its own. The main thread then runs the named scenario
 * by polling Swing windows: step waits for a wizard step, while click, answer, type, radio, ip and
 * passwords act on components, and labels and answer report texts through out. Each wait goes
 * through waitFor, which evaluates a Callable on the event thread every 200 ms for up to WAIT. The
 * JVM exits with 2 on any Throwable and with 0 after the scenario; scenarios that make the program
 * exit then sleep, so the program's own exit ends the JVM first.
 */
package com.obroren.pm.ezsetup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.obroren.common.gui.wizard.WizardStep;

/**
 * A person at EZSwitchSetup, for the tests: runs in a JVM of its own, starts
 * the program as its main does, then reads the screens and clicks through the
 * scenario named by its argument, printing "OUT key=value" lines of what it
 * sees. The program itself ends the JVM where it exits.
 */
public class WizardDriver {

	/**
	 * Sixty seconds, used both as the bound of each waitFor and as the sleep after an action that
	 * makes the program exit.
	 */
	private static final long WAIT = 60000;

	public static void main(String[] args) throws Exception {
		// The program runs on a separate thread so that this thread stays free to drive it.
		new Thread(new Runnable() {
			public void run() {
				EZSwitchSetup.main(new String[0]);
			}
		}).start();
		try {
			run(args[0]);
		} catch (Throwable t) {
			t.printStackTrace();
			// Exit code 2 makes the parent's run() assertion fail and print the log.
			System.exit(2);
		}
		System.exit(0);
	}

	private static void run(String scenario) throws Exception {
		if (scenario.equals("start")) {
			step("EZWIntroStep");
			out("title", frame().getTitle());
			// The program keeps holding its lock while the parent starts the second copy, and
			// @After destroys this JVM.
			Thread.sleep(Long.MAX_VALUE); // keeps running until the test ends it
		} else if (scenario.equals("second")) {
			// Answering the refusal with OK lets the program exit with its own code, which the
			// parent expects to be 1.
			answer("refused", "OK"); // the program exits
			Thread.sleep(WAIT);
		} else if (scenario.equals("serial")) {
			serial();
		} else if (scenario.equals("ethernet-static")) {
			ethernetStatic();
		} else if (scenario.equals("ethernet-keep-dhcp")) {
			ethernetKeepThenDHCP();
		} else if (scenario.equals("ethernet-then-serial")) {
			ethernetThenSerial();
		} else if (scenario.equals("mistakes")) {
			mistakes();
		} else if (scenario.equals("about-help-cancel")) {
			aboutHelpCancel();
		}
	}

	private static void serial() throws Exception {
		step("EZWIntroStep");
		// Index 1 counts only the showing radio buttons of the main window, in component tree
		// order.
		radio(1); // the serial cable, below Ethernet
		click("Next >");
		step("EPWSwitchConnectStep");
		click("Next >"); // the discovery runs by itself
		// Yes accepts the license dialog that discovery shows before the password step.
		answer(null, "Yes"); // the license agreement
		step("EPWChangePwdStep");
		passwords("serialpw99", "serialpw99");
		click("Next >");
		step("EPWIPCfgStep");
		ip("127.0.0.42");
		click("Next >");
		step("EPWIPCompleteStep");
		out("shown", labels());
	}

	private static void ethernetStatic() throws Exception {
		// Completes the WWN with its last three bytes.
		discover("37:12:42");
		answer(null, "Yes");
		step("EPWDiscoveryStep");
		click("Assign a static IP address");
		click("Next >");
		step("EPWIPCfgStep");
		ip("127.0.0.43");
		click("Next >");
		step("EPWChangePwdStep");
		passwords("ethpw1234", "ethpw1234");
		click("Next >");
		step("EPWIPCompleteStep");
		out("shown", labels());
	}

	/** The switch's password is no longer the factory one. */
	private static void ethernetKeepThenDHCP() throws Exception {
		discover("37:12:42");
		answer(null, "Yes");
		// No step wait is needed, because click polls until this option is showing and enabled.
		click("Keep the current static IP address");
		click("Next >");
		step("EPWEnterPwdStep");
		password("notmine1");
		click("Next >");
		// The wrong password brings up an error dialog whose message is recorded as "error", and
		// the right password is entered after it.
		answer("error", "OK");
		password("secret123");
		click("Next >");
		step("EPWIPCompleteStep");
		out("kept", labels());
		click("Next >");
		step("EPWContCfgStep");
		// Continue takes the wizard back to discovery for another switch.
		click("Continue"); // set up another switch
		step("EPWDiscoveryStep");
		click("Next >");
		answer(null, "Yes"); // the license agreement, for this switch
		click("Get an IP address from DHCP");
		click("Next >");
		answer("warning", "Yes");
		step("EPWEnterPwdStep");
		password("secret123");
		click("Next >");
		step("EPWIPCompleteStep");
		out("dhcp", labels());
		click("Next >");
		step("EPWContCfgStep");
		// The exit option is selected first, and Continue then acts on it.
		click("Exit EZSwitchSetup");
		click("Continue"); // the program exits
		Thread.sleep(WAIT);
	}

	/** Back from Ethernet's password step to the first step, then the serial cable. */
	private static void ethernetThenSerial() throws Exception {
		discover("37:12:42");
		answer(null, "Yes");
		click("Keep the current static IP address");
		click("Next >");
		step("EPWChangePwdStep");
		click("< Back");
		step("EPWDiscoveryStep");
		click("< Back");
		step("EPWSwitchConnectStep");
		click("< Back");
		step("EZWIntroStep");
		radio(1);
		click("Next >");
		step("EPWSwitchConnectStep");
		click("Next >");
		answer(null, "Yes");
		step("EPWChangePwdStep");
	}

	private static void mistakes() throws Exception {
		// "3g" is not hexadecimal, so the WWN is refused; the correct bytes are typed after the
		// dialog.
		discover("3g:12:42");
		answer("wwn", "OK");
		type("AffixWWNField", "37:12:42");
		click("Next >");
		answer(null, "Yes");
		click("Keep the current static IP address");
		click("Next >");
		step("EPWChangePwdStep");
		passwords("mistake123", "mistake124");
		click("Next >");
		answer("differ", "OK");
		// Five characters is below the 8 to 40 allowed.
		passwords("short", "short");
		click("Next >");
		answer("short", "OK");
		click("< Back");
		step("EPWDiscoveryStep");
		click("Assign a static IP address");
		click("Next >");
		step("EPWIPCfgStep");
		ip("");
		click("Next >");
		answer("emptyip", "OK");
		step("EPWIPCfgStep");
	}

	private static void aboutHelpCancel() throws Exception {
		step("EZWIntroStep");
		click("About");
		out("about", labels());
		click("OK");
		click("Help");
		// Returns the text of a JEditorPane in any showing window other than the main frame, with
		// whitespace collapsed. It returns null until such a pane shows, so waitFor keeps polling.
		out("help", waitFor(new Callable<String>() {
			public String call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w != frame() && find(w, javax.swing.JEditorPane.class, null) != null) {
						return ((javax.swing.JEditorPane) find(w, javax.swing.JEditorPane.class, null)).getText()
								.replaceAll("\\s+", " ");
					}
				}
				return null;
			}
		}));
		click("Cancel");
		// Cancel asks for a confirmation, and OK then makes the program exit.
		answer("cancel", "OK"); // the program exits
		Thread.sleep(WAIT);
	}

	/** From the first step to the WWN of the discovery step, then Next. */
	private static void discover(String wwnEnd) throws Exception {
		step("EZWIntroStep");
		click("Next >");
		step("EPWSwitchConnectStep");
		click("Next >");
		step("EPWDiscoveryStep");
		type("AffixWWNField", wwnEnd);
		click("Next >");
	}

	// ---------------------------------------------------------------- the screen

	static void out(String key, String value) {
		// Flushed at once so the parent's read() sees each line even if this JVM is later killed.
		System.out.println("OUT " + key + "=" + value);
		System.out.flush();
	}

	/**
	 * Runs the Callable on the event thread, so components are read there. Any exception, such as
	 * a null frame or a failed cast, counts as not found yet, as does a null result. Polls every
	 * 200 ms and throws after WAIT, which main turns into exit code 2.
	 */
	static <T> T waitFor(Callable<T> what) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			final AtomicReference<T> found = new AtomicReference<T>();
			final Callable<T> w = what;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						found.set(w.call());
					} catch (Exception e) {
						// not there yet
					}
				}
			});
			if (found.get() != null) {
				return found.get();
			}
			Thread.sleep(200);
		}
		throw new IllegalStateException("not seen in time: " + what);
	}

	/**
	 * Returns null until the main window shows.
	 */
	static JFrame frame() {
		for (Window w : Window.getWindows()) {
			if (w instanceof EZSwitchSetup && w.isShowing()) {
				return (JFrame) w;
			}
		}
		return null;
	}

	/** Waits until the wizard shows the step of that class. */
	static void step(final String stepClass) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// Only counts a step once the main frame shows. The step must also be showing
					// itself, so a step that has been created but not yet displayed does not
					// match.
					if (w instanceof EZStartWizardDlg && frame() != null) {
						WizardStep s = ((EZStartWizardDlg) w).getCurrentStep();
						if (s != null && s.getClass().getSimpleName().equals(stepClass)
								&& ((Component) s).isShowing()) {
							return Boolean.TRUE;
						}
					}
				}
				return null;
			}
		});
	}

	/** Clicks the showing, enabled button whose text holds the words. */
	static void click(final String text) throws Exception {
		// Searches every showing window, through find, for a button whose text starts with the
		// words after HTML tags are removed, and skips disabled ones.
		final AbstractButton b = waitFor(new Callable<AbstractButton>() {
			public AbstractButton call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing()) {
						AbstractButton b = (AbstractButton) find(w, AbstractButton.class, text);
						if (b != null && b.isEnabled()) {
							return b;
						}
					}
				}
				return null;
			}
		});
		// invokeLater rather than invokeAndWait: a click that opens a modal dialog blocks inside
		// the event until the dialog closes, and only this thread can close it. The sleep lets the
		// click act before the next lookup.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	/**
	 * Waits for a dialog with a message, prints the message under the key (if
	 * one is given), then answers the dialog with the button.
	 */
	static void answer(String key, final String button) throws Exception {
		// A dialog is chosen by whether it holds a button starting with the answer's text.
		final JDialog d = waitFor(new Callable<JDialog>() {
			public JDialog call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && find(w, AbstractButton.class, button) != null) {
						return (JDialog) w;
					}
				}
				return null;
			}
		});
		String message = waitFor(new Callable<String>() {
			public String call() {
				JOptionPane pane = (JOptionPane) find(d, JOptionPane.class, null);
				// A dialog without a JOptionPane reports "". Newlines become spaces so that the
				// message stays on one OUT line, which read() splits by line.
				return pane == null ? "" : String.valueOf(pane.getMessage()).replace('\n', ' ');
			}
		});
		if (key != null) {
			out(key, message);
		}
		click(button);
	}

	static void type(final String fieldClass, final String text) throws Exception {
		final JTextComponent f = waitFor(new Callable<JTextComponent>() {
			public JTextComponent call() {
				// Matches on the end of the class name, such as AffixWWNField, among the showing
				// components of the main window.
				List<Component> all = all(frame(), new ArrayList<Component>());
				for (Component c : all) {
					if (c.isShowing() && c.getClass().getName().endsWith(fieldClass)) {
						return (JTextComponent) c;
					}
				}
				return null;
			}
		});
		// Runs on the event thread and waits for it, so the text is in place before the next
		// click.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
	}

	static void passwords(final String first, final String second) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The first two showing password fields in tree order, new then confirm. There is
				// no polling here, so the caller waits for the step first; with fewer than two
				// fields, get throws and the scenario fails.
				List<JTextComponent> fields = fields("JPrtAsciiPwdField");
				fields.get(0).setText(first);
				fields.get(1).setText(second);
			}
		});
	}

	static void password(final String p) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fields("JPrtAsciiPwdField").get(0).setText(p);
			}
		});
	}

	/** Clicks the showing radio button of that index in the main window. */
	static void radio(final int index) throws Exception {
		final AbstractButton b = waitFor(new Callable<AbstractButton>() {
			public AbstractButton call() {
				List<AbstractButton> radios = new ArrayList<AbstractButton>();
				for (Component c : all(frame(), new ArrayList<Component>())) {
					if (c instanceof javax.swing.JRadioButton && c.isShowing()) {
						radios.add((AbstractButton) c);
					}
				}
				// Returns null until enough radio buttons show, so waitFor keeps polling.
				return radios.size() > index ? radios.get(index) : null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Sets the IPv4 address of the IP step; the mask and gateway stay. */
	static void ip(final String address) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Component c : all(frame(), new ArrayList<Component>())) {
					// Only the first showing IPAddressPanel is set; if none shows, nothing
					// changes.
					if (c instanceof IPAddressPanel && c.isShowing()) {
						((IPAddressPanel) c).setText(address);
						return;
					}
				}
			}
		});
	}

	static List<JTextComponent> fields(String fieldClass) {
		List<JTextComponent> fields = new ArrayList<JTextComponent>();
		for (Component c : all(frame(), new ArrayList<Component>())) {
			if (c.isShowing() && c.getClass().getName().endsWith(fieldClass)) {
				fields.add((JTextComponent) c);
			}
		}
		return fields;
	}

	/** @return the texts of the showing labels of the front window, joined */
	static String labels() throws Exception {
		// The front window is the last showing JDialog in getWindows order, or the main frame if
		// none shows. Each label's text, with HTML tags removed, is followed by " | ", so "DHCP:"
		// and "On" give "DHCP: | On | ". An empty result is not null, so waitFor returns it at
		// once.
		return waitFor(new Callable<String>() {
			public String call() {
				Window front = frame();
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						front = w;
					}
				}
				StringBuilder sb = new StringBuilder();
				for (Component c : all(front, new ArrayList<Component>())) {
					if (c instanceof JLabel && c.isShowing() && ((JLabel) c).getText() != null) {
						sb.append(((JLabel) c).getText().replaceAll("<[^>]*>", "")).append(" | ");
					}
				}
				return sb.toString();
			}
		});
	}

	/**
	 * Pre-order, depth-first, and including c itself; a null c leaves the list unchanged.
	 */
	static List<Component> all(Component c, List<Component> into) {
		if (c == null) {
			return into;
		}
		into.add(c);
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				all(k, into);
			}
		}
		return into;
	}

	/** The first component of the type below c, with the text in it if one is given. */
	static Component find(Component c, Class<?> type, String text) {
		for (Component k : all(c, new ArrayList<Component>())) {
			if (type.isInstance(k) && (text == null || (k instanceof AbstractButton
					&& ((AbstractButton) k).getText() != null
					&& ((AbstractButton) k).getText().replaceAll("<[^>]*>", "").startsWith(text)))) {
				return k;
			}
		}
		return null;
	}
}
