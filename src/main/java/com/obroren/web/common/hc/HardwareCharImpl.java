/*
 * Holds a switch type, max port count, position and mode fixed at construction and returns them
 * unchanged; toString joins all four as name=value pairs.
 */
package com.obroren.web.common.hc;

public  class HardwareCharImpl implements HardwareChar {
    private SwType swType;
    private int maxPort;
    private int swMode;
    private SwitchPos pos;

    /**
     * Arguments come as type, max port, position, mode, which differs from the order of the
     * fields; nothing is checked, so null or negative values pass through.
     */
    public HardwareCharImpl(SwType p, int m, SwitchPos pos, int swmode) {
        swType = p;
        swMode = swmode;
        maxPort = m;
        this.pos = pos;
    }

    public SwType getSwType() {
        return swType;
    }

    public int getSwMode() {
        return swMode;
    }

    public int getMaxPort() {
        return maxPort;
    }

    public SwitchPos getPosition() {
        return pos;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SwitchType=" + swType + ", maxPort=" + maxPort + ", position=" + pos
                + ", swMode=" + swMode);
        return sb.toString();
    }

}
