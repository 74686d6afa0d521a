package com.obroren.web.common.change;

import com.obroren.web.common.Debug;
import com.obroren.web.common.SwitchUtil;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;

import java.awt.Container;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * A singleton object that monitors critical switch attributes, 
 * such as firmware version, WWN of switch. 
 * If any of them changes,  then, it sends a SwitchChangeEvent to 
 * the listeners that have been previously registed by the addSwitchChangeListener
 * method.
 * Applet clients must call the static init method to start polling.
 * When the applet goes out of scope, call drop method.
 */
public class SwitchChangeMonitor
{
	private Vector listeners;					//used for storing critical switch changed listeners

	//Maps applet objects to SwitchChangeHandler objects. Note all applets and windows
	//should point to same SwitchChangeMonitor. Each applet and window will have a
	//default SwitchChangeHandler.
	private HashMap handlers = new HashMap();

	/**
	 * There is one shared instance, created by init or getInstance and cleared by cleanUp.
	 */
	private static SwitchChangeMonitor s_instance = null;
	private static final String SW_MONITOR_FILE_NAME = "NewSwitch.html";

	//firmware version
	private String m_origFirmware = null;
	private String m_currFirmware = null;

	//world wide name
	private String m_origWWN = null;
	private String m_currWWN = null;

	/**
	 * -1 means no baseline yet, and the first parsed value becomes the baseline. Until a poll sets
	 * both, isMaxPortChanged() is true because 0 != -1.
	 */
	private int m_origMaxPort = -1;
	private int m_currMaxPort = 0;
	
	/**
	 * This follows the same baseline rule as m_origMaxPort, so isSwTypeChanged() is true (0 != -1)
	 * before swType is first read.
	 */
	private int m_origSwType = -1;
	private int m_currSwType = 0;
	
	private Container m_container  = null;

	private ChangePoller changePoller;				//needed for stopping thread

	/**
	 * This is set only on a fatal or timeout status; a later good poll keeps the old value.
	 */
	private int respStatus = 0;	//Http response status.	
	/**
	 * All requests share this, and every init call replaces it, even when the instance already
	 * exists.
	 */
	private static URL codeBase = null;

	//time interval for checking any changes to switch's critical 
	//attributes changes.
	private static final int POLLING_INTERVAL = 120000;

	/**
	 * Method for retrieving an instance of the monitor. If the instance 
	 * does't exists, it'll create one.
	 * @param applet An applet to which the GlassPane is added to.
	 * @return SwitchChangeMonitor object
	 */
	public static SwitchChangeMonitor init (JApplet applet)
	{
		// The applet's code base becomes the base URL for all switch requests.
		return init(applet, applet.getCodeBase());
	}

	/**
	 * Method for retrieving an instance of the monitor. If the instance 
	 * does't exists, it'll create one.
	 * @param container A container to which the GlassPane is added to.
	 * @param codeBase Base URL used for requests to the switch.
	 * @return SwitchChangeMonitor object
	 */
	public static SwitchChangeMonitor init (Container container,
		URL codeBase)
	{
		SwitchChangeMonitor.codeBase = codeBase;
	
		// The string literal is interned, so this lock is shared with any other code that
		// synchronizes on the same literal.
		synchronized (SW_MONITOR_FILE_NAME)
		{
			if (s_instance == null)
				s_instance = new SwitchChangeMonitor(container);
			else if 
				(s_instance.m_container != null &&
				s_instance.m_container != container)
			{
				// one instance serves every container: its poller, handlers and listeners stay
				s_instance.m_container = container;
			}

			// A null container, as passed from getInstance, registers no handler.
			if (container != null)
			{
				SwitchChangeHandler changeHandler = 
					new SwitchChangeHandler(container);
				s_instance.handlers.put (container, changeHandler);
				s_instance.addSwitchChangeListener(changeHandler);
			}

			try
			{
				// This returns at once if a poller is already running, so repeated init calls
				// start no extra thread.
				s_instance.startPolling();
			}
			catch (Exception e)
			{
				e.printStackTrace();	
			}

			return s_instance;
		}
	}
	/**
	 * Get an instance of the SwitchChangeMonitor. If the instance does't exist,
	 * one will be created with null container. In this case, one should
	 * use SwitchChangeEvent to indicate switch change and ignore
	 * critical attributes changes.
	 * @return SwitchChangeMonitor instance
	 */
	public static SwitchChangeMonitor getInstance()
	{
		// This uses whatever codeBase the last init set, which is null if none ran.
		if (s_instance == null)
			init ((Container) null, codeBase);
		return s_instance;
	}

	/**
	 * Method to remove the SwitchChangeHandler associated with a container
	 * from the monitor.
	 * @param container	Container object
	 */
	public static void drop (Container container)
	{
		if (s_instance == null)
			return;
		
		// Only the handler made by init is removed; listeners added directly stay registered.
		SwitchChangeHandler h = (SwitchChangeHandler) s_instance.handlers.remove(container);
		if (h != null)
		{
			s_instance.removeSwitchChangeListener(h);
			h = null;
		}
	}

	/**
	 * This method should only be called just before the instance is being 
	 * destroyed.
	 */
	public static void cleanUp()
	{
		if (s_instance == null)
			return;

		// Teardown happens only when nothing is registered; otherwise the call does nothing and
		// polling goes on.
		if ((s_instance.handlers.size() == 0) &&
			(s_instance.listeners == null || s_instance.listeners.size() == 0))
		{
			//if we can called drop on all the Applets, then the 
			//handlers should be 0.
			s_instance.stopPolling();
			// The next init or getInstance builds a new instance with fresh baselines.
			s_instance = null;
		}
	}

	/**
	 * Constructor for this class. Use static method init(Container container, URL codeBase)
	 * to create an instance.
	 * @param container Container that is on a GlassPane.
	 */
	private SwitchChangeMonitor(Container container)
	{
		m_container = container;
	}

	/**
	 * Public method to restart polling for switch changes. If
	 * polling is already in progress, the method returns.
	 */
	public void startPolling()
	{
		// The isAlive check lets polling restart after stopPolling or after the thread has ended.
		if (changePoller != null && changePoller.isAlive())
			return;

		changePoller = new ChangePoller();
		changePoller.start();
	}
	
	/**
	 * Public method to stop polling for switch changes. If
	 * currently there is no polling in progress, this method
	 * simply returns.
	 */
	public void stopPolling()
	{
		if ( changePoller != null && changePoller.isAlive() )
		{
			try
			{
				// The interrupt ends the poller's sleep, which makes run() return.
				changePoller.interrupt();
				//wait until quit
				changePoller.join();
			}
			//ignore the InterruptedException
			catch ( InterruptedException ie )
			{
				//ignore
			}
			changePoller = null;
		}
	} 

	public boolean isFirmwareChanged()
	{
		// This requires a poll to have read swFWVersion, since m_currFirmware is null before that.
		return !m_currFirmware.equals(m_origFirmware);
	}

	public boolean isWWNChanged()
	{
		// Before worldname is first read there is no current value, so no change is reported.
		if (m_currWWN != null)
			return !m_currWWN.equals(m_origWWN);

		return false;
	}

	public boolean isMaxPortChanged()
	{
		return (m_currMaxPort != m_origMaxPort);
	}

	public boolean isSwTypeChanged()
	{
		return (m_currSwType != m_origSwType);
	}

	public int getResponseStatus()
	{
		return respStatus;
	}

	public ArrayList getChangedAttributes()
	{
		ArrayList attr = new ArrayList();

		// Firmware and WWN must each have been read at least once, because both start null.
		if (!m_currFirmware.equals(m_origFirmware))
			attr.add ("swFWVersion");

		if (!m_currWWN.equals(m_origWWN))
			attr.add ("worldname");

		if (m_currMaxPort != m_origMaxPort)
			attr.add ("maxPort");

		if (m_currSwType != m_origSwType)
			attr.add ("swType");

		return attr;
	}

	/*
	 * Send http request to a request HomePage utility to check the critical 
	 * attributes.
	 */
	private void getCurrentNewSwitchInfo()
	{
		String field = null;
		Request req = new Request (SW_MONITOR_FILE_NAME, null);

		boolean changed = false;
		HashMap map = null;
	
		Response resp = req.sendWithRetry(codeBase);
		int status = resp.getStatus();

		//if it's bad, only remember the status. If it's due to temporary network
		//problem, this function will be called later.
		if (status == Response.FATAL_COMM_ERROR ||
				status == Response.FATAL_SECURITY_ERROR || 
				status == Response.HTTP_TIMEOUT_ERROR ||
				status == Response.FICON_BUSY_ERROR)
		{
			respStatus = status;
			changed = false;
		}
		else
		{
			Iterator entries = SwitchUtil.parseInputStream(resp.getData());	
			// Only the last map from the reply is kept.
			while (entries != null && entries.hasNext())
				map = (HashMap) entries.next();

			if (map != null)
			{
				if (map.containsKey("swFWVersion"))
				{
					// The value is trimmed so surrounding whitespace in the reply never counts as
					// a change.
					m_currFirmware = ((String)map.get("swFWVersion")).trim();

					// The first value seen becomes the baseline and is never updated; later polls
					// compare against it.
					if (m_origFirmware == null)
						m_origFirmware = m_currFirmware;
					else if (!m_currFirmware.equals(m_origFirmware))
						changed = true;
					Debug.print("fw changed="+changed);
				}

				if (map.containsKey("swType"))
				{
					try
					{
						// A non-numeric value is dropped by the empty catch, leaving the current
						// and baseline values as they were.
						m_currSwType = Integer.parseInt(((String)map.get("swType")).trim());

						if (m_origSwType == -1)
							m_origSwType = m_currSwType;
						else if (m_currSwType != m_origSwType)
							changed = true;
						Debug.print("fw swType="+changed);
					}
					catch (Exception e)
					{
					}
				}

				if (map.containsKey("maxPort"))
				{
					try 
					{
						m_currMaxPort = Integer.parseInt(((String)map.get("maxPort")).trim());

						if (m_origMaxPort == -1)
							m_origMaxPort = m_currMaxPort;
						else if (m_currMaxPort != m_origMaxPort)
							changed = true;
						Debug.print("fw mport="+changed);
					}
					catch (Exception e)
					{
					}
				}

				if (map.containsKey("worldname"))
				{
					m_currWWN = ((String)map.get("worldname")).trim();
	
					if (m_origWWN == null)
						m_origWWN = m_currWWN;
					else if (!m_currWWN.equals(m_origWWN))
						changed = true;
					Debug.print("fw wwn="+changed);
				}
			}
		}

		Debug.print(
			"m_origFirmware=" + m_origFirmware + 
			"\nm_currFirmware=" + m_currFirmware +		
			"\nm_origWWN=" + m_origWWN +
			"\nm_currWWN=" + m_currWWN + 
			"\nm_origMaxPort=" + m_origMaxPort + 
			"\nm_currMaxPort=" + m_currMaxPort +
			"\nm_origSwType=" + m_origSwType + 
			"\nm_currSwType=" + m_currSwType);

		// One event is fired per poll, however many attributes differ. Since baselines never move,
		// every later poll with the same difference fires again.
		if (changed)
		{
			System.err.println ("Switch is changed");
			fireSwitchChangeEvent(new SwitchChangeEvent(this));
		}
	}

	/**
	 * Adds a SwitchChangeListener to the listeners Vector.
	 * If the Listener is already present, it will not be added.
	 * @param listener The listener to add.
	 */
	public synchronized void addSwitchChangeListener ( SwitchChangeListener listener )
	{
		// Copy-on-write: the Vector is cloned and replaced, so a snapshot being iterated in
		// fireSwitchChangeEvent is never modified. Duplicate adds are ignored.
		Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
		if (!v.contains(listener))
		{
			v.addElement(listener);
			listeners = v;
		}
	}

	/**
	 * Removes a SwitchChangeListener from the listeners Vector.
	 * @param listener The listener to remove.
	 */
	public synchronized void removeSwitchChangeListener( SwitchChangeListener listener )
	{
		if (listeners != null && listeners.contains(listener))
		{
			Vector v = (Vector) listeners.clone();
			v.removeElement(listener);
			listeners = v;
		}
			
	}
	/**
	 * Notifies all the SwitchChangeListeners with the given
	 * SwitchChangeEvent.
	 *
	 * Only called if some of the values of the loaded switch
	 * have been changed compared to the configuration of the
	 * switch when the class was instantiated.
	 *
	 * @param ev the event to be fired
	 */
	private void fireSwitchChangeEvent(SwitchChangeEvent ev)
	{
		Vector v = listeners; // drop() may replace the field meanwhile
		if (v != null)
		{
			// Listeners run on the polling thread, which is the ChangePoller.
			int n = v.size();
			for (int i =0; i < n; i++)
			{
				((SwitchChangeListener)v.elementAt(i)).SwitchAttributesChanged(ev);
			}
		}
	}

	/**
	 * It polls once at start, then after each POLLING_INTERVAL, and ends when interrupted during
	 * its sleep.
	 */
	class ChangePoller extends Thread
	{
		public void run()
		{
			while(true)
			{
				try
				{
					// Going through getInstance means each poll works on the current shared
					// instance.
					SwitchChangeMonitor.getInstance().getCurrentNewSwitchInfo();
				}
				catch (Exception e)
				{
					// Failures are logged and the loop keeps going.
					Debug.printTrace(e);
				}

				try
				{
					// 120000 ms is two minutes, counted from the end of one request to the start
					// of the next.
					Thread.sleep(POLLING_INTERVAL);
				}
				catch (InterruptedException ie)
				{
					return;
				}
			}
		}
	}
}
