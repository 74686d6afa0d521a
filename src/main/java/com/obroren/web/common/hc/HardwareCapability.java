package com.obroren.web.common.hc;

/**
 * An interface represents the capability of a partiuclar hardware system
 *
 * What the interface provides is the capability of the associated system.
 *
 * The logic in this interface can be shared between multiple implementations.
 */
public interface HardwareCapability
{
	//this value is used to indicates invalid/null value for getXXX methods.
	public final static int INVALID_VALUE = -1;

	//used to return fake slot number for standalone switches
	public final static int FAKE_SLOT = 0;

	/**
	 * Retrieve this switches Position in a chassis.
	 * @return A value, one of SwitchPos.LEFT, SwitchPos.RIGHT, SwitchPos.UNKNOWN
	 * or SwitchPos.NOT_APPLICABLE
	 */
	public SwitchPos getPosition (HardwareChar hwchar);

	/**
	 * Get how many ports a blade has
	 * Target: chassis based products
	 * @return An int of # port, or -1 if is empty blade or fabric swich
	 * 		or err SW, for fabric SW, the
	 * 		caller should get the # port from Swtich.getMaxport instead
	 */
	public int getPortsPerBlade (HardwareChar hwchar);

	/**
	 * Get how many ports a blade with specified type has
	 * Target: chassis based products
	 * @return An int of # port, or -1 if is empty blade or fabric swich
	 * 		or err SW
	 */
	public int getPortsPerBlade (HardwareChar hwchar, int bladeType);

	/**
	 * Return the starting slot value for this switch description.
	 * Normally this value would be 1 for a switch model.
	 * Non chassis-based switch return 0.
	 * @returns Starting slot value
	 */
	public int getStartingSlot (HardwareChar hwchar);

	/**
	 * Returns the ending slot value for this switch description.
	 * Normally this value is determined at a chassis level, so it makes
	 * calculation possibl.
	 * Non chassis-based switchs return 0.
	 * @returns Ending slot value.
	 */
	public int getLastSlot (HardwareChar hwchar);

	/**
	 * Gets the collection of slot numbers configure into the switch.
	 * @returns An array of slot numbers
	 */
	public int[] getConfiguredSlots (HardwareChar hwchar);

	/**
	 * Returns the total number of configued slots for the switch.
	 * @returns An int count of configured slots
	 */
	public int getNumSlots (HardwareChar hwchar);

	/**
	 * Decides if this switch belongs to the class of chassis-based switch model.
	 * @returns True for Chassis Switch, False for Fabric Switch.
	 */
	public boolean isChassisBased (HardwareChar hwchar);

	/**
	 * Informs rather or not the system contains the slot specified.
	 * If this is a chassis switch then it can only contain the slots added
	 * by the system, if this isn't a chassis switch then it contains only
	 * the slot zero that represents the main "slot".
	 * @param slot
	 * @return true if the caller can specify this slot for creating somethint like a Port.
	 */
	public boolean isValidSlot (HardwareChar hwchar, int slot);

	/**
	 * Given a port number somethy's about this switch says is a valid
	 * port number, this function will return true. Port numbers valid
	 * in this function are all the valid slot ports of a chassis based switch
	 * or non empty ports of a fabric switch.
	 *
	 * If some one has an arbitrary port number they can be sure this
	 * port is valid with this function.
	 * @param port
	 * @return true if the port is valid
	 */
	public boolean isValidPort (HardwareChar hwchar, int port);

	/**
	 * For chassis system, it determines if a given port is valid in the view of
	 * switchInfo table
	 * For non-chassis, it determines if a given port is valid in the view of
	 * portstatus table 
	 * NOTE: It is a very expensive method if the hardware characteristics
	 * are outdated.
	 */
	public boolean isValidUserPort (HardwareChar hwchar, int userPort);

	/**
	 * Given this switches notion of slot number return all the 'ports'
	 * or 'ports' for a chassis this includes the whole slot.
	 * @param slot
	 * @return An array of the ports that belong to the slot.
	 * @throws InvalidSlotException If the slot is invalid
	 */
	public int[] getPortsForSlot (HardwareChar hwchar, int slot)
		throws InvalidSlotException;

	/**
	 * For a given slot number, find out the user port of each blade in this slot.
	 * For a fabric switch, the slot should be ignored.
	 * @param slot Slot number
	 * @return An array of user ports that belong to the slot.
	 */
	public int[] getUserPortsForSlot (HardwareChar hwchar, int slot)
		throws InvalidSlotException;

	/**
	 * Method for converting a user port into a SwitchLocation object.
	 * @param userPort Port number.
	 * @return SwitchLocation obj with the associated slot and port values.
	 */
	public SwitchLocation
		getSwitchLocationForUserPort (HardwareChar hwchar, int userPort)
		throws InvalidUserPortException;

	/**
	 *	Method for computing user port number from 
	 *	slot number and port number
	 *	@param loc SwitchLocation object.
	 */
	public int getUserPortForSwitchLocation (HardwareChar hwchar, SwitchLocation loc)
		throws InvalidPortException, InvalidSlotException;

	/**
	 * Query the existence of FRU.
	 * REQUIRES: Need the refreshed HardwareCharacteritics, otherwise,
	 * it is very expensive.
	 */
	public boolean containsFRU (HardwareChar hwchar);
	
	/**
	 * Get FRU's
	 * REQUIRE: Need the refreshed hardwareCharacteritics, otherwise,
	 * it is very expensive
	 */
	public Object[] getFRUs (HardwareChar hwchar, FRUType type);

	/**
	 * Query if a specific Environment Monitor Type's available.
	 * @return true if the specific type is available
	 */
	public boolean hasEnvMonitor (HardwareChar hwchar, EnvType type);
}
