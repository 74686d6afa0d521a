package com.obroren.web.common.hc;

/**
 * HardwareCapabilityImpl reads getPosition only for chassis types whose max port is 64.
 */
public interface HardwareChar {
    /**
     * @return the switch type.
     */
    public SwType getSwType();

    /**
     * @return currently operating mode.
     */
    public int getSwMode();

    /**
     * @return #of total ports for the given hardware configuration.
     */
    public int getMaxPort();

    /**
     * @return SWITCHPOS_RIGHT | SWITCHPOS_LEFT | SWITCHPOS_FULL if chassis based, SWITCHPOS_NONE for pizza boxes.
     */
    public SwitchPos getPosition();
    
    public String toString();
}
