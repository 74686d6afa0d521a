/*
 * Wraps JProgressBar with a fixed style, plus a background thread that animates the bar for tasks
 * of unknown length. start() launches a ProgressThread under mLock. That thread steps the value by
 * one on the Swing event thread through invokeAndWait, wrapping to the minimum once the maximum is
 * reached, then waits on mLock. stop() sets mShouldStop and notifies mLock, so the thread wakes,
 * resets the value to the minimum and exits. For known-length bars, start() and stop() do nothing.
 */
package com.obroren.util;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This class is to encapsulate the javax.swing.JProgressBar class with its use and style of consistency for simplicity.
 *
 */
public class CommonProgressBar extends JProgressBar {
    /**
     * Values for progressBarType: true makes start() and stop() animate the bar, false makes them
     * return at once.
     */
    public static final boolean UNKNOWN_LENGH_TASK = true;
    public static final boolean KNOWN_LENGH_TASK = false;

    private Thread mProgressThread;
    private Object mLock = new Object();
    private boolean mShouldStop = false;
    private boolean mProgressBarType = UNKNOWN_LENGH_TASK;

    public CommonProgressBar()
    {
        this(UNKNOWN_LENGH_TASK);
    }

    public CommonProgressBar(boolean progressBarType)
    {
        // The default range 0..160 also sets the animation pause, which is 160 ms per step.
        super(0, 160);

        init(progressBarType);
    }

    public CommonProgressBar(int orientation)
    {
        this(orientation, UNKNOWN_LENGH_TASK);
    }

    public CommonProgressBar(int orientation, boolean progressBarType)
    {
        super(orientation);

        init(progressBarType);
    }

    public CommonProgressBar(int min, int max)
    {
        this(min, max, UNKNOWN_LENGH_TASK);
    }

    public CommonProgressBar(int min, int max, boolean progressBarType)
    {
        super(min, max);

        init(progressBarType);
    }
    public CommonProgressBar(int orientation, int min, int max)
    {
        this(orientation, min, max, UNKNOWN_LENGH_TASK);
    }
    
    public CommonProgressBar(int orientation, int min, int max, boolean progressBarType)
    {
        super(orientation, min, max);

        init(progressBarType);
    }

    public CommonProgressBar(BoundedRangeModel model)
    {
        this(model, UNKNOWN_LENGH_TASK);
    }
    
    public CommonProgressBar(BoundedRangeModel model, boolean progressBarType)
    {
        super(model);

        init(progressBarType);
    }
    
    protected void init(boolean progressBarType) {
        setBorderPainted(true);
        setForeground(Color.blue.darker());
        mProgressBarType = progressBarType;
    }

    public void setProgressBarType(boolean progressBarType)
    {
        mProgressBarType = progressBarType;
        // Unknown-length bars turn off the painted text; switching to known length leaves the
        // string setting unchanged.
        if (mProgressBarType == UNKNOWN_LENGH_TASK) {
            super.setStringPainted(false);
        }
    }

    public void start()
    {
        // no action for known length task
        if (!mProgressBarType)
            return;

        // start the thread, unless one runs and has not been stopped
        synchronized (mLock) {
            // A new thread is made when none runs or the current one was told to stop; an old
            // thread still waiting sees it is no longer mProgressThread and exits after its
            // current step.
            if (mProgressThread == null || mShouldStop) {
                mProgressThread = new ProgressThread();
                mShouldStop = false;
                mProgressThread.start();
            }
        }
    }

    public void stop()
    {
        // no action for known length task
        if (!mProgressBarType)
            return;

        synchronized (mLock) {
            mShouldStop = true;
            // Wakes the thread from its wait so it stops without sitting out the pause.
            mLock.notify();
        }
    }

    /**
     * A thread to periodically update the progress bar
     *
     */
    class ProgressThread extends Thread
    {
        @Override
		public void run()
        {
            // The range is read once, so range changes made while the thread runs are ignored.
            final int min = getMinimum();
            final int max = getMaximum();

            Runnable updateTask = new Runnable() {
                @Override
				public void run() {
                    int value = getValue();
                    // With range 0..160, value 160 goes back to 0, so one cycle is 161 steps.
                    if (value >= max)
                        value = min;
                    else
                        value++;
                    setValue(value);
                }
            };

            while (true) {
                try {
                    // update the progress bar on the GUI thread
                    SwingUtilities.invokeAndWait(updateTask);
                }
                catch (InvocationTargetException e) {
                    System.out.println("exception: " + e.getMessage());
                    e.printStackTrace();
                    break;
                }
                catch (InterruptedException e) {
                    System.out.println("exception: " + e.getMessage());
                    e.printStackTrace();
                    break;
                }

                // wait before updating the progress bar
                // again, or check for exit in case the user wants to stop the progress
                synchronized (mLock) {
                    // Also exits when start() has already replaced this thread after a stop.
                    if (mShouldStop || mProgressThread != this) {
                        setValue(min);
                        break;
                    }

                    try {
                        // The pause in milliseconds equals the maximum; notify() from stop() ends
                        // it early.
                        mLock.wait(max);
                    }
                    catch (InterruptedException e) {
                        System.out.println("exception: " + e.getMessage());
                        e.printStackTrace();
                        break;
                    }
                }
            }
            synchronized (mLock) {
                // Clears the reference only if it is still this thread, so a newer thread started
                // meanwhile is kept.
                if (mProgressThread == this)
                    mProgressThread = null;
            }
        }

    }
}
