package com.obroren.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import standin.StandInSwitch;
import standin.StandIns;

public class SwitchHAMonitorTest {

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

		FutureTask<Integer> check = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return SwitchHAMonitor.checkSwitchStatus();
			}
		});
		new Thread(check).start();

		// the person at the dialog: waits for the switch to answer, then clicks OK
		JButton ok = null;
		JTextArea msg = null;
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
		assertTrue("the dialog reported", button != null);
		assertTrue(msg.getText(), msg.getText().contains("Current Firmware Version on the switch: v7.1.0"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		assertEquals(SwitchHAMonitor.S_OK, check.get().intValue());
		frame.dispose();
	}

	/** The first component of the type (a button with the text, if one is given) below c. */
	private static Component find(Component c, Class<?> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
			return c;
		}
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
