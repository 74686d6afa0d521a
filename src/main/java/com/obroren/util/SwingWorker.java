package com.obroren.util;

import javax.swing.SwingUtilities;

/**
 * Does a task on a worker thread, then reports on the event thread: a
 * subclass puts the task in construct() and the report in finished().
 */
public abstract class SwingWorker {

	/** The value that construct() returned. */
	private Object value;

	/** The worker thread while it runs. */
	private Thread thread;

	/**
	 * The task, on the worker thread.
	 * 
	 * @return the value that get() and getValue() give.
	 */
	public abstract Object construct();

	/**
	 * Called on the event thread once construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * @return the value of construct(), or null while it runs.
	 */
	public synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	private synchronized Thread getThread() {
		return thread;
	}

	private synchronized void clearThread() {
		thread = null;
	}

	/**
	 * Interrupts the worker thread.
	 */
	public void interrupt() {
		Thread t = getThread();
		if (t != null) {
			t.interrupt();
		}
		clearThread();
	}

	/**
	 * Waits for construct() to return.
	 * 
	 * @return its value, or null if the wait was interrupted.
	 */
	public Object get() {
		while (true) {
			Thread t = getThread();
			if (t == null) {
				return getValue();
			}
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					clearThread();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		});
		synchronized (this) {
			thread = t;
		}
		t.start();
	}
}
