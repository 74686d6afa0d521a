package com.obroren.web.common.change;

import com.obroren.web.common.GlassPane;
import com.obroren.web.secsan.AwtUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JApplet;

/**
 * Default implementation of the SwitchChangeListener that displays
 * SwitchChangeEvent in a glasspane on top of an applet or other specified
 * swing component.
 */
public class SwitchChangeHandler implements SwitchChangeListener
{
	/**
	 * container is what getRegisteredApplet returns; comp is the component whose width picks the
	 * message layout and whose GlassPane shows it.
	 */
	private Container container;
	private Component comp;
	private GlassPane glassPane;

	/**
	 * The SHORT_ texts carry extra line breaks and are used when comp is narrower than 400 pixels.
	 */
	private static final String SHORT_WARNING_MSG_HEAD = 
		"The following critical switch\n" +
		"attribute(s) are changed.\n";
		
	private static final String SHORT_WARNING_MSG =
		"This requires WebTools to be \n" +
		"stopped and restarted.\n\n";

	private static final String WARNING_MSG_HEAD =
		"The following critical switch attribute(s) are changed.\n";

	private static final String WARNING_MSG = "This requires WebTools to be " +
		"stopped and restarted.\n \n";

	/**
	 * Constructor with Container object that contains an applet and 
	 * a GlassPane.
	 * @param container Container object
	 */
	public SwitchChangeHandler (Container container)
	{
		this.container = container;
		// With this constructor one container serves as both the registered container and the
		// sized component.
		this.comp = container;
		this.glassPane = AwtUtil.getGlassPane(container);
	}

	/**
	 * Gets the registerd applet associated with the monitor
	 */
	public JApplet getRegisteredApplet()
	{
		if (container instanceof JApplet)
			return (JApplet) container;
		return null;
	}

	/**
	 * Constructor with JApplet and Component object to which the GlassPane is
	 * added to.
	 * @param container JApplet object
	 * @param comp Container object
	 */
	public SwitchChangeHandler(JApplet container, Component comp)
	{
		// comp must be a Container because the GlassPane is looked up through it.
		if (comp == null || container == null || !(comp instanceof Container))
		{
			throw new IllegalArgumentException();
		}

		this.container = container;
		this.comp = comp;
		this.glassPane = AwtUtil.getGlassPane((Container)comp);	
	}

	/**
	 * Invoked by the SwitchChangeMonitor when any of the switch attribute 
	 * changes.
	 * @param ev	SwitchChangeEvent object
	 */
	public void SwitchAttributesChanged(SwitchChangeEvent ev)
	{
		// The source must be a SwitchChangeMonitor, or this cast throws ClassCastException.
		SwitchChangeMonitor m = (SwitchChangeMonitor) ev.getSource();
		
		// Firmware changes add nothing here, so a firmware-only change shows no warning and
		// polling continues.
		StringBuffer msg = new StringBuffer();
		//check which critical switch attributes are changed.
		if (m.isWWNChanged())
			msg.append("[World Wide Name]\n");
		if (m.isSwTypeChanged())
			msg.append("[Switch Type]\n");
		if (m.isMaxPortChanged())
			msg.append("[Maximum Port Number]\n");

		//if any of the attributes are changed display warning message
		//in a GlassPane.
		if (msg.length() > 0)
		{
			//display GlassPane
			glassPane.setCursor	
				(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

			// For example, a width of 399 gets the SHORT_ header and trailer, while 400 gets the
			// single-line ones.
			if (comp.getWidth() < 400)
			{
				msg.insert (0, SHORT_WARNING_MSG_HEAD);
				msg.append (SHORT_WARNING_MSG);
			}
			else
			{
				msg.insert (0, WARNING_MSG_HEAD);
				msg.append (WARNING_MSG);
			}
			
			glassPane.setMessage (msg.toString());
			// The monitor is shared, so stopping its polling below ends events for every listener
			// until startPolling runs again.
			glassPane.setVisible (1, true);

			//not monitoring switch anymore, so stop polling the switch.
			m.stopPolling();
		}
	}
}
