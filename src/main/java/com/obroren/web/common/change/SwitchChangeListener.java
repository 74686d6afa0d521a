package com.obroren.web.common.change;

import java.util.EventListener;

/**
 * An interface to be notified of the critical switch attributes changes
 * Components should implement this interface, and register themselves
 * with the SwitchChangeMonitor, to be informed of the changes.
 *
 * To get this interface working properly, you must register the instance
 * of the object which implements SwitchChangeListener with the
 * SwitchChangeMonitor.
 * switchChangeMonitor.addSwitchChangeListener(TheSwitchChangeListenerObject);
 *
 *	A sample implemenation is as follows:-
 *
 * public class SwitchChangeBean implements SwitchChangeListener
 * {
 * 	SwitchChangeBean()
 *	{
 *		//startup the SwitchChangeMonitor, and register us as a listener
 *		SwitchChangeMonitor.getInstance().addSwitchChangeListener(this);
 * 	}
 *
 *	public void SwitchAttributesChanged(SwitchChangeEvent e)
 * 	{
 *		//do something in response to the event
 *		JOptionPane.showMessageDialog(this, 
 *			"Please restart WebTools to enable it to work properly with the newly configured switch.", 
 *			"Switch changed", 
 *			JOptionPane.ERROR_MESSAGE);
 *	}
 * }
 */
public interface SwitchChangeListener extends EventListener 
{
	/**
	 * Notifies the listener about changes to the switch.
	 * @param e The SwitchChangeEvent which triggered this notification.
	 */
	void SwitchAttributesChanged (SwitchChangeEvent e);
}
