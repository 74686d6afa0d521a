/*
 * Defines four shared switch positions, LEFT, RIGHT, FULL and NONE, coded 0 to 3. getInstance maps
 * a code to its shared object and turns any other code into NONE without a message, and toString
 * looks up a display name in the names table by code.
 */
package com.obroren.web.common.hc;

public  class SwitchPos {

    private final int pos;

/**
 * Switch position enums
 */
    public static final int SWITCHPOS_LEFT = 0;
    public static final int SWITCHPOS_RIGHT = SWITCHPOS_LEFT + 1;
    public static final int SWITCHPOS_FULL = SWITCHPOS_LEFT + 2;
    public static final int SWITCHPOS_NONE = SWITCHPOS_LEFT + 3;

    public static final SwitchPos LEFT = new SwitchPos(SWITCHPOS_LEFT);
    public static final SwitchPos RIGHT = new SwitchPos(SWITCHPOS_RIGHT);
    public static final SwitchPos FULL = new SwitchPos(SWITCHPOS_FULL);
    public static final SwitchPos NONE = new SwitchPos(SWITCHPOS_NONE);

    static private String[] names;

    static {
        // Each index equals a position code, e.g. code 2 gives "Full"; a position with code 4 or
        // more would make toString index past the end of this array.
        names = new String[4];
        names[0] = "Left";
        names[1] = "Right";
        names[2] = "Full";
        names[3] = "None";
    }

    private SwitchPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public static SwitchPos getInstance(int t) {
        switch (t) {
        case SWITCHPOS_LEFT:
            return LEFT;
        case SWITCHPOS_RIGHT:
            return RIGHT;
        case SWITCHPOS_FULL:
            return FULL;
        }
        return NONE;
    }

    public String toString() {
        return names[pos];
    }
}
