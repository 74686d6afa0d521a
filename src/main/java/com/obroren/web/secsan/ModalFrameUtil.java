package com.obroren.web.secsan;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows a frame as if it were a modal dialog of its owner.
 */
public class ModalFrameUtil {

	/**
	 * Shows the frame, with its owner disabled, and returns only when the
	 * frame has been hidden. On the event thread, events go on being
	 * dispatched meanwhile.
	 */
	public static void showAsModal(final Frame frame, final Frame owner) {
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		final Object lock = new Object();
		ComponentAdapter hidden = new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				synchronized (lock) {
					lock.notifyAll();
				}
				loop.exit();
			}
		};
		frame.addComponentListener(hidden);
		if (owner != null) {
			owner.setEnabled(false);
		}
		try {
			frame.setVisible(true);
			if (EventQueue.isDispatchThread()) {
				loop.enter();
			} else {
				synchronized (lock) {
					while (frame.isVisible()) {
						lock.wait(500);
					}
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			frame.removeComponentListener(hidden);
			if (owner != null) {
				owner.setEnabled(true);
				owner.toFront();
			}
		}
	}
}
