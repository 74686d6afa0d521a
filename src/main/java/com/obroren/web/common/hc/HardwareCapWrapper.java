/*
 * Pairs one HardwareChar with the shared HardwareCapability, so callers ask the capability
 * questions without passing the characteristics each time. The basic getters and toString read
 * straight from the wrapped HardwareChar. Every capability method calls the matching hc method
 * with hwchar as its first argument and returns that result unchanged.
 */
package com.obroren.web.common.hc;

/**
 * This class takes responsibility to figure out hardwareCapability based on
 * hardware characteristics.
 */

public class HardwareCapWrapper implements HardwareChar
{
	/*--------------- Instance Variables ----------------*/
	private HardwareChar hwchar;

	/**
	 * Fetched once per wrapper from HardwareCapabilityImpl.getInstance(), and kept for the life of
	 * the wrapper.
	 */
	private HardwareCapability hc = HardwareCapabilityImpl.getInstance();

	/*---------------- Public Methods -------------------*/

	/**
	 * Constructor.
	 * Only allow to construct hardwareCapability object
	 * with a hardwareChar.
	 * @param hwchar specific/target hardwareChar object
	 */
	public HardwareCapWrapper(HardwareChar hwchar)
	{
		// The argument is not checked. With a null, the basic getters and toString throw
		// NullPointerException when they call through it.
		this.hwchar = hwchar;
	}

	/*------------ HardwareChar Methods --------------*/
	/*** GET BASIC ***/

	public SwType getSwType()
	{
		return hwchar.getSwType();
	}

	public int getSwMode()
	{
		return hwchar.getSwMode();
	}

	public int getMaxPort()
	{
		return hwchar.getMaxPort();
	}
	
	/*------------ HardwareCapability Methods --------------*/

	public boolean isChassisBased()
	{
			// This and the other capability queries depend on whatever hwchar reports at the
			// moment of the call, because the wrapper stores no results of its own.
			return hc.isChassisBased(hwchar);
	}

	public int getPortsPerBlade()
	{
		return hc.getPortsPerBlade(hwchar);
	}

	/**
	 * The blade type is passed through as given, so the answer comes from hc for that type rather
	 * than for the blade that is actually installed.
	 */
	public int getPortsPerBlade(int blade)
	{
		return hc.getPortsPerBlade(hwchar, blade);
	}

	public SwitchPos getPosition()
	{
		return hc.getPosition(hwchar);
	}

	public int getStartingSlot()
	{
		return hc.getStartingSlot(hwchar);
	}

	public int getLastSlot()
	{
		return hc.getLastSlot(hwchar);
	}

	public final int[] getConfiguredSlots()
	{
		return hc.getConfiguredSlots(hwchar);
	}

	public boolean isValidSlot(int slot)
	{
		return hc.isValidSlot(hwchar, slot);
	}

	public boolean isValidPort(int port)
	{
		return hc.isValidPort(hwchar, port);
	}

	public boolean isValidUserPort(int port)
	{
		return hc.isValidUserPort(hwchar, port);
	}

	/**
	 * InvalidSlotException is raised by hc and reaches the caller unchanged. The same holds for
	 * the other throwing methods below.
	 */
	public int[] getPortsForSlot(int slot)
		throws InvalidSlotException
	{
		return hc.getPortsForSlot(hwchar, slot);
	}

	public int[] getUserPortsForSlot(int slot)
		throws InvalidSlotException
	{
		return hc.getUserPortsForSlot(hwchar, slot);
	}

	public int getNumSlots()
	{
		return hc.getNumSlots(hwchar);
	}

	public SwitchLocation getSwitchLocationForUserPort(int userPort)
		throws InvalidUserPortException
	{
		return hc.getSwitchLocationForUserPort(hwchar, userPort);
	}

	/**
	 * The SwitchLocation is handed to hc as is. Slot and port problems come back as
	 * InvalidSlotException or InvalidPortException.
	 */
	public int getUserPortForSwitchLocation(SwitchLocation loc)
		throws InvalidPortException,
		InvalidSlotException
	{
		return hc.getUserPortForSwitchLocation(hwchar, loc);
	}

	public boolean containsFRU ()
	{
		return hc.containsFRU(hwchar);
	}

	public Object[] getFRUs (FRUType type)
	{	
		return hc.getFRUs(hwchar, type);
	}

	public boolean hasEnvMonitor (EnvType type)
	{
		return hc.hasEnvMonitor(hwchar, type);
	}

	/**
	 * Returns the wrapped characteristic's text, so the wrapper prints the same way as the
	 * HardwareChar it holds.
	 */
	public String toString()
	{
		return hwchar.toString();
	}
}
