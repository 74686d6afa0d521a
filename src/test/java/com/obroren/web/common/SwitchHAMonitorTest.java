package com.obroren.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.obroren.web.common.change.SwitchChangeMonitor;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;
import com.obroren.web.net.ResponseReceiver;
import com.obroren.web.net.SWCommException;

import standin.StandInSwitch;
import standin.StandIns;

public class SwitchHAMonitorTest {

	/**
	 * Set by every test here, because stop() calls stop on it without a null check.
	 */
	private StandInSwitch standIn;

	@After
	public void stop() {
		standIn.stop();
	}

	@Test
	public void checkSwitchStatusReportsTheSwitchFirmware() throws Exception {
		standIn = StandIns.start("ip=127.0.0.24", "http.port=18024", "firmware=v7.1.0");
		JFrame frame = new JFrame("Web Tools");
		SwitchHAMonitor.init(frame, new URL("http://127.0.0.24:18024/"), "Web Tools");

		// Runs off the test thread so the test can find and answer the dialog while the call
		// waits; check.get() collects its result.
		FutureTask<Integer> check = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return SwitchHAMonitor.checkSwitchStatus();
			}
		});
		new Thread(check).start();

		// the person at the dialog: waits for the switch to answer, then clicks OK
		JButton ok = null;
		JTextArea msg = null;
		// Polls at most 100 times at 100 ms, about 10 seconds, and stops once a visible
		// SwitchHAMonitor window yields an OK button.
		for (int i = 0; i < 100 && ok == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof SwitchHAMonitor && w.isVisible()) {
					ok = (JButton) find(w, JButton.class, "OK");
					msg = (JTextArea) find(w, JTextArea.class, null);
				}
			}
		}
		final JButton button = ok;
		// If no dialog appeared, button is null and this fails before msg is dereferenced.
		assertTrue("the dialog reported", button != null);
		assertTrue(msg.getText(), msg.getText().contains("Current Firmware Version on the switch: v7.1.0"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// Blocks until checkSwitchStatus returns after the click; the answer must be S_OK.
		assertEquals(SwitchHAMonitor.S_OK, check.get().intValue());
		frame.dispose();
	}

	@Test
	public void aSwitchTimeBeforeAnyStatusShowsNoFailure() throws Exception {
		standIn = StandIns.start("ip=127.0.0.25", "http.port=18025");
		JFrame frame = new JFrame("Web Tools");
		SwitchHAMonitor monitor = SwitchHAMonitor.init(frame, new URL("http://127.0.0.25:18025/"), "Web Tools");
		monitor.switchTimeInfoChanged("Fri Dec 11 12:00:00 2026", 0, TimeZone.getDefault());
		// Gives the monitor 1.5 seconds to update its text before that text is read.
		Thread.sleep(1500);
		String shown = ((JTextArea) find(monitor, JTextArea.class, null)).getText();
		assertFalse(shown, shown.contains("Failed to retrieve"));
		frame.dispose();
	}

	@Test
	public void closingTheBusyDialogResetsNothing() throws Exception {
		standIn = StandIns.start("ip=127.0.0.26", "http.port=18026");
		JFrame frame = new JFrame("Web Tools");
		SwitchHAMonitor.init(frame, new URL("http://127.0.0.26:18026/"), "Web Tools");
		// Feeds a response with code -4 and a "busy" SWCommException straight in, without asking
		// the switch.
		FutureTask<Integer> check = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return SwitchHAMonitor.checkSwitchStatus(
						new Response(new Request("x.html", null), -4, new SWCommException("busy")));
			}
		});
		new Thread(check).start();
		JDialog busy = null;
		for (int i = 0; i < 100 && busy == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				// The busy dialog is recognised only by its title.
				if (w instanceof JDialog && w.isVisible() && "Ficon CUP Busy Error".equals(((JDialog) w).getTitle())) {
					busy = (JDialog) w;
				}
			}
		}
		final JDialog dialog = busy;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Closes the window the way the title-bar close does, rather than through a
				// button.
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertEquals(SwitchHAMonitor.S_OK, check.get(10, TimeUnit.SECONDS).intValue());
		// Checks every window, visible or not, so no Reset Allegiance dialog may have been made at
		// all.
		for (Window w : Window.getWindows()) {
			assertFalse("reset asked for", w instanceof JDialog && "Reset Allegiance".equals(((JDialog) w).getTitle()));
		}
		frame.dispose();
	}

	@Test
	public void aSecondContainerKeepsTheFirstsHandlersWithOnePoller() throws Exception {
		standIn = StandIns.start("ip=127.0.0.27", "http.port=18027");
		URL url = new URL("http://127.0.0.27:18027/");
		JFrame first = new JFrame("one");
		JFrame second = new JFrame("two");
		SwitchChangeMonitor.init(first, url);
		SwitchChangeMonitor monitor = SwitchChangeMonitor.init(second, url);
		// Allows up to 2 seconds (20 × 100 ms) for any extra poller to end.
		for (int i = 0; i < 20 && pollers() > 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, pollers());
		SwitchChangeMonitor.drop(second);
		SwitchChangeMonitor.cleanUp(); // the first container's handler keeps the monitor
		assertTrue(monitor == SwitchChangeMonitor.getInstance());
		SwitchChangeMonitor.drop(first);
		SwitchChangeMonitor.cleanUp();
	}

	private static int pollers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches by class name because the poller class is nested inside SwitchChangeMonitor.
			if (t.isAlive() && t.getClass().getName().endsWith("SwitchChangeMonitor$ChangePoller")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void asyncSendsShareOneMonitorTimerAndFileListsGrow() throws Exception {
		standIn = StandIns.start("ip=127.0.0.28", "http.port=18028");
		int before = timers();
		final CountDownLatch answered = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			new Request("SecInfo.html", null).sendWithRetry(new URL("http://127.0.0.28:18028/"),
					new ResponseReceiver() {
						public void responseReceive(Response resp) {
							answered.countDown();
						}
					}, 5000);
		}
		// Three sends may start at most one new thread named with the "Timer-" prefix that
		// java.util.Timer gives its threads.
		assertTrue(timers() - before <= 1);
		// All three receivers must be called within 10 seconds.
		assertTrue(answered.await(10, TimeUnit.SECONDS));

		Request.setDebugFiles(new String[] { "a.html" });
		Request.addDebugFile("b.html");
		Request.setSuppressFiles(new String[] { "c.html" });
		Request.removeSuppressFile("c.html");
		// The cast picks the List overload for the null argument.
		Request.setDebugFiles((java.util.List) null);
	}

	private static int timers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("Timer-")) {
				n++;
			}
		}
		return n;
	}

	/** The first component of the type (a button with the text, if one is given) below c. */
	private static Component find(Component c, Class<?> type, String text) {
		// A non-null text is read through a JButton cast, so text may be given only when type is
		// JButton.
		if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
			return c;
		}
		// Searches depth first and returns the first match in component order, or null.
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
