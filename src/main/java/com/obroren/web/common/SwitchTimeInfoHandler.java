package com.obroren.web.common;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps the switch's clock as its web server reports it: the Date of its
 * replies to the code base. While listeners are registered it asks the switch
 * every few seconds and tells them when the time has changed.
 */
public class SwitchTimeInfoHandler implements Runnable {

    private static final long POLL_INTERVAL = 10000;

    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT");

    private static SwitchTimeInfoHandler s_instance = new SwitchTimeInfoHandler();

    private URL codeBase = null;

    private String switchTime = "";

    private final List listeners = new ArrayList();

    private Thread poller = null;

    public static void init(URL codeBase) {
        s_instance.codeBase = codeBase;
    }

    public static SwitchTimeInfoHandler getInstance() {
        return s_instance;
    }

    /**
     * @return the switch's last known time, or "" while it is not known.
     */
    public synchronized String getSwitchTime() {
        return switchTime;
    }

    public synchronized void addSwitchTimeInfoListener(SwitchTimeInfoListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
        if (poller == null) {
            poller = new Thread(this, "SwitchTimeInfoHandler");
            poller.setDaemon(true);
            poller.start();
        }
    }

    public synchronized void removeSwitchTimeListener(SwitchTimeInfoListener l) {
        listeners.remove(l);
        if (listeners.isEmpty() && poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            update();
        }
    }

    /**
     * Reads the Date of the switch's reply to the code base, and tells the
     * listeners if the time has changed.
     */
    private void update() {
        URL url = codeBase;
        if (url == null) {
            return;
        }
        long date = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("HEAD");
            conn.getResponseCode();
            date = conn.getDate();
            conn.disconnect();
        } catch (Exception e) {
            Debug.printTrace(e);
        }
        if (date == 0) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
        format.setTimeZone(ZONE);
        String time = format.format(new Date(date));
        Object[] toTell;
        synchronized (this) {
            if (time.equals(switchTime)) {
                return;
            }
            switchTime = time;
            toTell = listeners.toArray();
        }
        for (int i = 0; i < toTell.length; i++) {
            ((SwitchTimeInfoListener) toTell[i]).switchTimeInfoChanged(time, date, ZONE);
        }
    }
}
