package com.obroren.ezsetup.transport;

import java.io.IOException;

/**
 * Every method returns an int result and reports transport failures as IOException.
 */
public interface SetupHandler {
	/**
	 * Discovers a switch.
	 *
	 * @throws IOException
	 */
	public int discover(SwitchInfo switchInfo) throws IOException;

	/**
	 * Sets up the IP configuration of the switch.
	 *
	 * @throws IOException
	 */
	public int setIPCfg(SwitchInfo switchInfo, boolean bEnableAG)
			throws IOException;

	/**
	 * Sets up the IP configuration of the switch.
	 *
	 * @throws IOException
	 */
	public int setIPCfg(SwitchInfo switchInfo) throws IOException;
}
