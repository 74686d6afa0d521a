package com.obroren.web.common;

import java.util.TimeZone;

/**
 * Told when the switch's clock, as its web server reports it, changes.
 */
public interface SwitchTimeInfoListener {

    /**
     * @param time the switch's time, formatted
     * @param timeStamp the switch's time in milliseconds
     * @param zone the time zone of the switch's time
     */
    public void switchTimeInfoChanged(String time, long timeStamp, TimeZone zone);
}
