/*
 * Answers hardware questions about a switch from its HardwareChar: how many ports a blade holds,
 * which slots are configured, which slot, port and user-port numbers are valid, and which FRUs and
 * environment monitors exist by default. The static methods decide by SwType alone. The instance
 * methods first call isChassisBased and getPosition, then pick one of the fixed slot and
 * starting-user-port tables below. User ports run from 0 to maxPort-1 across the configured slots,
 * and getSwitchLocationForUserPort and getUserPortForSwitchLocation convert between that numbering
 * and slot/port pairs. No instance fields exist, so INSTANCE and getInstance hand out one shared
 * object.
 */
package com.obroren.web.common.hc;

public class HardwareCapabilityImpl implements HardwareCapability {

    /**
     * Port count used for every chassis blade by getPortsPerBlade(hc), and so by isValidPort and
     * both user-port conversions; each starting-user-port table below steps by this 16.
     */
    public static final int PORTS_PER_BLADE = 16;
    /**
     * Per-blade-type counts returned only by the two-argument getPortsPerBlade; slot validation
     * and user-port numbering never use them.
     */
    public static final int PORTS_PER_ELECTRON_BLADE = 32;
    public static final int PORTS_PER_MARATHON_BLADE = 18;
    public static final int PORTS_PER_POSITRON_BLADE = 48;
    public static final int PORTS_PER_XENON_BLADE = 6;
    public static final int PORTS_PER_SCIMITAR_BLADE = 16;

    /** Access to singleton instance. */
    public static final HardwareCapability INSTANCE = new HardwareCapabilityImpl();

    /**
     * Slot numbers in order for each chassis position; slots 5 and 6 appear in none of them, and a
     * pizza box has just slot 0.
     */
    private static final int[] ULYSSES_LEFT_SLOTS = {1, 2, 3, 4};
    private static final int[] ULYSSES_RIGHT_SLOTS = {7, 8, 9, 10};
    private static final int[] ULYSSES_FULL_SLOTS = {1, 2, 3, 4, 7, 8, 9, 10};
    private static final int[] PIZZA_SLOTS = {0};

    // First user port of each slot, indexed by slot number
    private static final int[] ULYSSES_LEFT_STARTING_USERPORTS = {0, 0, 16, 32, 48};
    /**
     * Indexed by slot number, so entries for slots outside the position are padding zeros; e.g.
     * slot 9 on the right starts at user port 32.
     */
    private static final int[] ULYSSES_RIGHT_STARTING_USERPORTS = {0, 0, 0, 0, 0, 0, 0, 0, 16, 32, 48};
    /**
     * A full chassis numbers the left slots first, then the right ones: slot 7 starts at 64, right
     * after slot 4's ports 48 to 63.
     */
    private static final int[] ULYSSES_FULL_STARTING_USERPORTS = {0, 0, 16, 32, 48, 0, 0, 64, 80, 96, 112};
    private static final int[] PIZZA_STARTING_USERPORTS = {0};

    public static HardwareCapability getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the default max port for the given switch type.
     */
    public static int getDefaultMaxPort(SwType swType) {
        // Unlisted types, including UNKNOWN, fall through to -1; the == comparisons work because
        // each SwType value is one shared instance.
        if (swType == SwType.SATURN)
            return 256;
        if (swType == SwType.METEOR)
            return 128;
        if (swType == SwType.ULYSSES)
            return 64;
        if (swType == SwType.TERMINATOR || swType == SwType.PULSAR
                || swType == SwType.PULSAR2)
            return 32;
        if (swType == SwType.BRADLEY)
            return 24;
        if (swType == SwType.CYLON 
                || swType == SwType.CENTURION 
                || swType == SwType.BLAZER 
                || swType == SwType.DAZZLER
                || swType == SwType.HAMPTON
                || swType == SwType.GLACIER2 )
            return 16;
        if (swType == SwType.BLAZER2)
            return 20;
        if (swType == SwType.GLACIER 
                || swType == SwType.DRAGON)
            return 14;
        if (swType == SwType.SPRINT)
            return 32;
        if (swType == SwType.SABRE)
            return 32;
        if (swType == SwType.ICECUBE)
            return 12;
        if (swType == SwType.MOJO 
                || swType == SwType.BLADERUNNER 
                || swType == SwType.DAZZLERJR)
            return 8;
        return -1;
    }
    
    public static boolean containsFRUByDefault(SwType swType) {
       return swType == SwType.METEOR 
           || swType == SwType.ULYSSES 
           || swType == SwType.TERMINATOR;
    }

    /**
     * For platforms that contains FRUs by default, the # varies by types. See FRUType.
     * 
     * @param swType
     * @param fruType
     * @return # of FRUs.
     */
    public static int getFRUsByDefault(SwType swType, FRUType fruType) {
        if (!containsFRUByDefault(swType))
            return 0;
        // Example: METEOR gives 10 slots, ULYSSES 6 and TERMINATOR 0, while any type outside the
        // three checked by containsFRUByDefault gives 0 for every FRU type.
        if (fruType == FRUType.SLOT)
            return swType == SwType.METEOR ? 10 : swType == SwType.ULYSSES ? 6 : 0;
        if (fruType == FRUType.WWN)
            return (swType == SwType.METEOR || swType == SwType.ULYSSES) ? 2 : 0;
        if (fruType == FRUType.POWERSUPPLY)
            return (swType == SwType.METEOR || swType == SwType.ULYSSES) ? 4
                    : (swType == SwType.TERMINATOR) ? 2 : 0;
        if (fruType == FRUType.FAN)
            return (swType == SwType.METEOR || swType == SwType.ULYSSES) ? 3
                    : (swType == SwType.TERMINATOR) ? 6 : 0;
        // FRU types other than the four checked give 0.
        return 0;
    }

    public static boolean hasEnvMonitorByDefault(SwType swType, EnvType envType) {
        // Temperature monitoring is reported for every switch type; env types other than the three
        // checked give false.
        if (envType == EnvType.TEMPERATURE)
            return true;
        if (envType == EnvType.FAN)
            return !(swType == SwType.BLAZER 
                    || swType == SwType.BLAZER2 
                    || swType == SwType.GLACIER 
                    || swType == SwType.ICECUBE  
                    || swType == SwType.DRAGON 
                    || swType == SwType.GLACIER2
                    || swType == SwType.BRADLEY
                    || swType == SwType.BLADERUNNER);
        // Same list as for fans plus MOJO, so MOJO reports a fan monitor but no power-supply
        // monitor.
        if (envType == EnvType.POWERSUPPLY)
            return !(swType == SwType.BLAZER 
                    || swType == SwType.BLAZER2 
                    || swType == SwType.GLACIER 
                    || swType == SwType.ICECUBE 
                    || swType == SwType.DRAGON 
                    || swType == SwType.GLACIER2
                    || swType == SwType.BRADLEY
                    || swType == SwType.BLADERUNNER
                    || swType == SwType.MOJO);
        return false;
    }

    // ======================== End of static Methods ==========

    public HardwareCapabilityImpl() {
        // Do nothing.
    }

    public boolean isChassisBased(HardwareChar hc) {
        SwType p = hc.getSwType();
        return p == SwType.ULYSSES || p == SwType.METEOR || p == SwType.SATURN;
    }

    /** @return default max port if its a pizza box. */
    public int getPortsPerBlade(HardwareChar hc) {
        // A pizza box is treated as one blade holding all its ports, e.g. maxPort 24 gives 24.
        if (isChassisBased(hc))
            return PORTS_PER_BLADE;
        else
            return hc.getMaxPort();
    }
    
    /** @return default max port if its a pizza box. */
    public int getPortsPerBlade(HardwareChar hc, int bladeid) {
        // Only chassis blades differ by blade id; a pizza box ignores bladeid and uses its max
        // port.
        if (isChassisBased(hc)) {
            switch(bladeid) {
                case BladeId.SCIMITAR:
                    return PORTS_PER_SCIMITAR_BLADE;
                case BladeId.ELECTRON:
                    return PORTS_PER_ELECTRON_BLADE;
                case BladeId.POSITRON:
                    return PORTS_PER_POSITRON_BLADE;
                case BladeId.XENON:
                    return PORTS_PER_XENON_BLADE;
                case BladeId.MARATHON:
                    return PORTS_PER_MARATHON_BLADE;
            }
            // Reached for a chassis blade id other than the five above, giving the 16-port
            // default.
            return PORTS_PER_BLADE;
        } else {    
            return hc.getMaxPort();
        }
    }

    /** @return left or right or none depending on the swpos. */
    public SwitchPos getPosition(HardwareChar hc) {
        if (isChassisBased(hc)) {
            int mp = hc.getMaxPort();
            // For a chassis, 128 or 256 ports mean the whole chassis, 64 means half and the
            // HardwareChar's own position decides, and any other count gives NONE.
            if (mp == 128 || mp == 256)
                return SwitchPos.FULL;
            else if (mp == 64)
                return hc.getPosition();
        }
        return SwitchPos.NONE;
    }

    /**
     * @return a list of slots for the configuration.
     */
    private final int[] unsafeGetConfiguredSlots(HardwareChar hc) {
        if (isChassisBased(hc)) {
            SwitchPos sp = getPosition(hc);
            // Any chassis position other than LEFT or RIGHT, NONE included, gets the full slot
            // list. The arrays returned are the shared tables, so callers must not write into
            // them.
            if (sp == SwitchPos.LEFT)
                return ULYSSES_LEFT_SLOTS;
            else if (sp == SwitchPos.RIGHT)
                return ULYSSES_RIGHT_SLOTS;
            else
                return ULYSSES_FULL_SLOTS;
        } else {
            return PIZZA_SLOTS;
        }
    }

    /** @return 1 or 7 for Ulysses left or right, 0 for Pizza boxes. */
    public int getStartingSlot(HardwareChar hc) {
        // Example: Ulysses right gives 7, a full chassis gives 1.
        return unsafeGetConfiguredSlots(hc)[0];
    }

    /** @return 4 or 10 for Ulysses left or right, 0 for Pizza boxes. */
    public int getLastSlot(HardwareChar hc) {
        int[] slots = unsafeGetConfiguredSlots(hc);
        // Example: a full chassis gives 10, Ulysses left gives 4.
        return slots[slots.length - 1];
    }

    /** @return A list of slots that are active. */
    public final int[] getConfiguredSlots(HardwareChar hc) {
        // Cloned so a caller cannot change the shared slot table.
        return unsafeGetConfiguredSlots(hc).clone();
    }

    public boolean isValidSlotUlyssesLeft(int slot) {
        if (slot < 1 || slot > 4)
            return false;
        return true;
    }

    public boolean isValidSlotUlyssesRight(int slot) {
        if (slot < 7 || slot > 10)
            return false;
        return true;
    }

    public boolean isValidSlot(HardwareChar hc, int slot) {
        if (isChassisBased(hc)) {
            // A chassis whose position is NONE accepts only slot 0, just as a pizza box does.
            SwitchPos sp = getPosition(hc);
            if (sp == SwitchPos.LEFT)
                return isValidSlotUlyssesLeft(slot);
            else if (sp == SwitchPos.RIGHT)
                return isValidSlotUlyssesRight(slot);
            else if (sp == SwitchPos.FULL)
                return isValidSlotUlyssesLeft(slot) || isValidSlotUlyssesRight(slot);
            else
                return slot == 0;
        } else {
            return slot == 0;
        }
    }

    public boolean isValidPort(HardwareChar hc, int relativePort) {
        // Checked against the generic per-blade count, so on a chassis any port 0 to 15 passes
        // whatever blade is fitted; used by getUserPortForSwitchLocation.
        if (relativePort < 0 || relativePort >= getPortsPerBlade(hc))
            return false;
        return true;
    }

    public boolean isValidUserPort(HardwareChar hc, int userPort) {
        if (userPort < 0 || userPort >= hc.getMaxPort())
            return false;
        return true;
    }

    public int[] getPortsForSlot(HardwareChar hc, int slot) throws InvalidSlotException {
        if (!isValidSlot(hc, slot))
            throw new InvalidSlotException(slot);
        // The slot is only validated; the result is the blade-relative ports 0 to blade size minus
        // 1, e.g. 0 to 15 on a chassis.
        int blade_size = getPortsPerBlade(hc);
        int[] ret = new int[blade_size];
        for (int index = 0; index < blade_size; index++)
            ret[index] = index;
        return ret;
    }

    /**
     * Returns the shared table indexed by slot number; it must be indexed only with a slot that
     * isValidSlot accepted, or the index can pass the end of the array.
     */
    private int[] getStartingUserPort(HardwareChar hc) {
        if (isChassisBased(hc)) {
            SwitchPos sp = getPosition(hc);
            if (sp == SwitchPos.LEFT)
                return ULYSSES_LEFT_STARTING_USERPORTS;
            else if (sp == SwitchPos.RIGHT)
                return ULYSSES_RIGHT_STARTING_USERPORTS;
            else if (sp == SwitchPos.FULL)
                return ULYSSES_FULL_STARTING_USERPORTS;
            else
                return PIZZA_STARTING_USERPORTS;
        } else {
            return PIZZA_STARTING_USERPORTS;
        }
    }

    public int [] getUserPortsForSlot(HardwareChar hc, int slot) throws InvalidSlotException {
       // Validation must come first, since starting_ports is indexed by slot and, e.g., the left
       // table has only indices 0 to 4.
       if (!isValidSlot(hc, slot))
           throw new InvalidSlotException(slot);
       int blade_size = getPortsPerBlade(hc);
       int [] ret = new int[blade_size];
       int[] starting_ports = getStartingUserPort(hc);
       for (int index = 0; index < blade_size; index ++)
          ret[index] = starting_ports[slot] + index;
       return ret;
    }

    /**
     * @return 1 (pizza box) or 4 (starting with 1 or 7 in the Ulysses left or right) or 8(for full
     *         ulysses).
     */
    public int getNumSlots(HardwareChar hc) {
        if (isChassisBased(hc)) {
            SwitchPos sp = getPosition(hc);
            if (sp == SwitchPos.LEFT || sp == SwitchPos.RIGHT)
                return ULYSSES_LEFT_STARTING_USERPORTS.length - 1;
            else if (sp == SwitchPos.FULL)
                return ULYSSES_FULL_SLOTS.length;
            else
                return 1;
        } else {
            return 1;
        }
    }

    public SwitchLocation getSwitchLocationForUserPort(HardwareChar hc, int uport)
            throws InvalidUserPortException {
        if (!isValidUserPort(hc, uport))
            throw new InvalidUserPortException(uport);
        int ppb = getPortsPerBlade(hc);
        // Splits the user port into an index into the configured slots and a port within that
        // slot. Example: Ulysses right, maxPort 64, uport 37 gives index 2 and port 5;
        // configured[2] is slot 9, so the result is 9/5.
        int slot = uport / ppb;
        int port = uport % ppb;
        int[] configured = unsafeGetConfiguredSlots(hc);
        // Example: SATURN with maxPort 256 is FULL with 8 slots of 16 ports, so uport 130 passes
        // isValidUserPort but gives index 8 and is rejected.
        if (slot >= configured.length)
            throw new InvalidUserPortException(uport); // past the ports of the configured slots
        return new SwitchLocation(configured[slot], port);
    }

    public int getUserPortForSwitchLocation(HardwareChar hc, SwitchLocation swl)
            throws InvalidPortException, InvalidSlotException {
        int slot = swl.getSlot();
        int port = swl.getPort();
        if (!isValidSlot(hc, slot))
            throw new InvalidSlotException(slot);
        if (!isValidPort(hc, port))
            throw new InvalidPortException(port);
        // Inverse of getSwitchLocationForUserPort: 9/5 on Ulysses right gives 5 + 32 = 37. The
        // slot is checked before the port, so a location bad in both reports the slot.
        return port + getStartingUserPort(hc)[slot];
    }

    // =============================== Baseboard Items ===============================

    public boolean containsFRU(HardwareChar hc) {
        return containsFRUByDefault(hc.getSwType());
    }

    public Object[] getFRUs(HardwareChar hc, FRUType fruType) {
        // Builds names rather than reading hardware: METEOR with FAN gives three strings, the FRU
        // type's string followed by #0, #1 and #2; a count of 0 gives an empty array.
        int num = getFRUsByDefault(hc.getSwType(), fruType);
        String [] ret = new String[num];
        for (int i = 0; i < num; i ++)
           ret[i] = fruType.toString() + "#" + i;
        return ret;
    }

    public boolean hasEnvMonitor(HardwareChar hc, EnvType envType) {
        return hasEnvMonitorByDefault(hc.getSwType(), envType);
    }

}
