package com.obroren.web.common.change;

import java.util.EventObject;

/**
 * Event class to notify a listener that switch's critical attributes have changed.
 */
public class SwitchChangeEvent extends EventObject 
{
	/**
	 * Constructor with event source object.
	 * @param o Event object
	 */
	public SwitchChangeEvent(Object o)
	{
		// The source is expected to be the SwitchChangeMonitor, because SwitchChangeHandler casts
		// getSource() to that type.
		super(o);
	}
}
