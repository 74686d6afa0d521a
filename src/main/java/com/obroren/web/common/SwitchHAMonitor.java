/*
 * Shows a modal dialog that polls the switch after a failed request and reports when the
 * connection is back, together with the firmware version, switch time and the latest HA event
 * details. init creates or replaces one shared instance per container and stores the code base.
 * While the instance is built, it reads a baseline firmware version and hardware capability data
 * from the switch information page. The checkSwitchStatus overloads turn a failed Response status
 * into error dialogs, a FICON reset-allegiance flow, or, for fatal communication errors, the
 * polling dialog. showDialog starts a poller thread running run(), which passes the status page to
 * haStatusRetrieved; the Cancel or OK button then closes the dialog and wakes any thread waiting
 * in showDialog. Static helpers cut delimited sections and key=value values out of the page text.
 */
package com.obroren.web.common;

import com.obroren.util.CommonProgressBar;
import com.obroren.util.SwingWorker;
import com.obroren.web.common.change.SwitchChangeMonitor;
import com.obroren.web.common.hc.HardwareCapWrapper;
import com.obroren.web.common.hc.HardwareCapabilityImpl;
import com.obroren.web.common.hc.HardwareCharCreationException;
import com.obroren.web.common.hc.HardwareCharImpl;
import com.obroren.web.common.hc.SwType;
import com.obroren.web.common.hc.SwitchPos;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;
import com.obroren.web.net.SWCommException;
import com.obroren.web.secsan.AwtUtil;
import com.obroren.web.secsan.SecureRequest;
import com.obroren.web.secsan.SecureSANLogin;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class SwitchHAMonitor extends JDialog implements ActionListener, Runnable,
                                                        SwitchTimeInfoListener {
  /**
   * The one shared instance, replaced by init when a different container is passed; the static
   * methods reach it through getInstance.
   */
  private static SwitchHAMonitor s_instance                 = null;
  /**
   * Page polled by run(); the interned literal is also the lock shared by init and
   * getHardwareCapWrapper.
   */
  private static final String HA_STATUS_FILE_NAME           = "/HaCp.html";
  private static final String FICON_CUP_FILE_NAME           = "ficonCup.html";

  /**
   * Switch type codes compared with m_swType, which starts at SWITCH_ULYSSES until the switch
   * reports its own swType.
   */
  private static final int SWITCH_ULYSSES                   = 10;
  private static final int SWITCH_TERMINATOR                = 12;

  /**
   * Results of showDialog and checkSwitchStatus(); where the three-argument checkSwitchStatus
   * returns its initial JOptionPane.NO_OPTION, that value is 1 and so equals S_CANCEL.
   */
  public static final int S_OK        =  0;
  public static final int S_CANCEL    =  1;
  public static final int S_ERROR     = -1;

  /**
   * Set by the button handler and the poller, and returned by showDialog once the dialog closes.
   */
  private int            m_option      = S_OK;

  private JTextArea      m_msgArea     = new JTextArea(8,14);
  private JButton        m_cmdButton   = null;
  private CommonProgressBar   m_progressBar = new CommonProgressBar();

  private JPanel         m_progressPane  = new JPanel();

  private String         m_dialogTitle   = "WebTools";

  /**
   * The baseline is read once in the constructor; m_currFirmware is refreshed by haStatusRetrieved
   * and isFirmwareVersionChanged and compared against it.
   */
  private String         m_origFirmware  = null;
  private String         m_currFirmware  = null;

  private int m_swType = SWITCH_ULYSSES;

  private Container           m_container = null;
  /**
   * createHardwareCapWrapper sets either the wrapper on success or the exception on failure, and
   * getHardwareCapWrapper rethrows the exception first.
   */
  private HardwareCapWrapper  m_hwcapWrapper = null;
  private Exception m_hwcharException = null;

  /**
   * Raw status page kept by the poller so that a later switch time change can rebuild the message
   * without polling again.
   */
  private String retData = null;
  /**
   * Thread running run(); Cancel interrupts it so it returns from its sleep.
   */
  private Thread m_poller = null;

  // message definition
  private static final String MSG_CONNECTION_LOST
          = "The switch is not currently accessable. Your\n" +
            "request has failed due to network IP connection\n" +
            "loss or the switch not running at this moment.\n";

  /**
   * Appended after the dialog title, so the text reads as that title trying to regain the
   * connection.
   */
  private static final String MSG_CONNECTION_LOST_PART2 =
            " is trying to regain the\n" +
            "connection and check the switch status.\n" +
            "Click Cancel at any time if you want to cancel this\n" +
            "request and try again later.";

  /**
   * Ends with "continue with", and haStatusRetrieved appends the dialog title and a period to
   * finish the sentence.
   */
  private static final String MSG_CONNECTION_RESTORED =
            "\n\nSwitch connection is restored. You can now resubmit\n" +
            "your request.\n" +
            "Click OK to close this dialog and continue with\n";

  private static final String MSG_CONNECTION_RESTORED_WITH_NEW_FIRMWARE =
            "\n\nSwitch connection is restored. The firmware version\n" +
            "you are running is not in sync with the version\n" +
            "currently on switch. Close your browser and\n" +
            "relaunch Webtools.\n";

  /**
   * Starts from the handler's current value and is replaced by each switchTimeInfoChanged
   * callback.
   */
  private String switchTime =  SwitchTimeInfoHandler.getInstance().getSwitchTime();

  /**
   * Static and overwritten by every init call, so all requests go to the code base given most
   * recently.
   */
  private static URL codeBase = null;
  private static SwitchChangeMonitor changeMonitor;

  /**
   * Uses the applet itself as the container and its code base as the request base.
   */
  public static SwitchHAMonitor init(JApplet applet, String dialogTitle) {
     return init(applet, applet.getCodeBase(), dialogTitle);
  }

  /**
   * Creates or reuses the shared instance, records the code base, logs any hardware capability
   * failure, and starts the change monitor for the container.
   */
  public static SwitchHAMonitor init(Container container,
                                    URL codeBase, String dialogTitle) {
    // Holds the same lock as getHardwareCapWrapper, so a reader never sees a half-replaced
    // instance.
    synchronized(HA_STATUS_FILE_NAME) {
       SwitchTimeInfoHandler.init(codeBase);
       SwitchHAMonitor.codeBase = codeBase;
       if(s_instance == null) {
          s_instance = new SwitchHAMonitor(container, dialogTitle);
       } else {
          // A new instance is built only when the stored container is set and differs; with the
          // same container the old instance is kept and dialogTitle is ignored.
          if((s_instance.m_container != null) &&
              (s_instance.m_container != container)) {
              s_instance.dispose();
              s_instance = null;
              s_instance = new SwitchHAMonitor(container, dialogTitle);
          }
       }
       // a hardware capability creation failure is only logged here
       try {
         // Called only for its rethrow of the exception stored while the instance was built; the
         // failure is printed and init still returns the instance.
         getHardwareCapWrapper();
       } catch(Exception e) {
	        Debug.printTrace(e);
       }
       changeMonitor = SwitchChangeMonitor.init(container, codeBase);
       return s_instance;

    }
  }

  /**
   * Only stops the change monitor for the container; the shared instance stays in place.
   */
  public static void drop(Container container) {
     SwitchChangeMonitor.drop(container);
  }

  public static URL getCodeBase() {
    return codeBase;
  }

  /**
   * Listener callback: stores the new time and rebuilds the status message.
   */
  public void switchTimeInfoChanged(
        String switchTime,
      long switchTimeStamp,
      TimeZone switchTimeZone
      ) {
      this.switchTime = switchTime;
      updateSwitchTimeDisplay(switchTime);
  }

  /**
   * Rebuilds on a new thread because haStatusRetrieved queries the switch for its firmware; it
   * does nothing until the poller has stored retData.
   */
  public void updateSwitchTimeDisplay(String time) {
    final String currentTime = time;
        // the switch is queried off the event thread, once its status data is there
        new Thread(new Runnable() {
            public void run() {
              if(switchTime != "" && retData != null)
                haStatusRetrieved(retData);
            }
        }).start();

  }
  /**
   * Queries the switch on every call and needs init first, since it reads the shared instance. A
   * failed query yields "Unknown", so with a baseline such as "v7.0" an unreachable switch reports
   * a change.
   */
  public static boolean isFirmwareVersionChanged() {
    getInstance().m_currFirmware = getInstance().getCurrentFirmwareVersion();
    return !(getInstance().m_currFirmware.equals(getInstance().m_origFirmware));

  }

  private static SwitchHAMonitor getInstance() {
     return s_instance;
  }

  /**
   * Modal dialog owned by the container's frame; a blank title becomes "Webtools". m_dialogTitle
   * must be set before initComponents, which puts it into the message, and
   * getCurrentFirmwareVersion(true) also builds the hardware capability data through a network
   * call.
   */
  private SwitchHAMonitor(Container container, String dialogTitle) {
     super(AwtUtil.getParentFrame(container), true);
     if((dialogTitle == null) || (dialogTitle.trim().length() == 0)) {
        dialogTitle = "Webtools";
     }
     setTitle(dialogTitle + ": Switch Status Checking");
     m_container = container;
     m_dialogTitle = dialogTitle;
     // this value will be used as a baseline if there is a firmware change.
     m_origFirmware = getCurrentFirmwareVersion(true);

     initComponents();
  }

  private void initComponents() {
     // With closing disabled and the listener doing nothing, the dialog can only be closed through
     // Cancel or OK, and those are the paths that wake showDialog.
     setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
     addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
             // ignore the window closing
          }
     });

     getContentPane().setLayout(new BorderLayout());

     String msg = MSG_CONNECTION_LOST + m_dialogTitle  + MSG_CONNECTION_LOST_PART2;
     m_msgArea.setText(msg);
     m_msgArea.setBackground(Color.lightGray);
     m_msgArea.setEditable(false);
     m_msgArea.setLineWrap(true);

     getContentPane().add(new JScrollPane(m_msgArea), BorderLayout.NORTH);

     m_progressPane.add(m_progressBar);
     getContentPane().add(m_progressPane, BorderLayout.CENTER);

     JPanel cmdPane = new JPanel();

     // The button label is also its action command, which actionPerformed tests; the button is
     // later relabelled between Cancel and OK.
     m_cmdButton = getCmdButton("Cancel");
     cmdPane.add(m_cmdButton);
     cmdPane.setPreferredSize(new Dimension(375, 60));
     getContentPane().add(cmdPane, BorderLayout.SOUTH);

     pack();
     setResizable(false);
     setLocation(300, 200);
  }

  /**
   * Puts the dialog back into its waiting Cancel state before each showing, since the previous
   * session left it showing OK and with the progress bar hidden.
   */
  private void resetComponents() {
     String msg = MSG_CONNECTION_LOST + m_dialogTitle  + MSG_CONNECTION_LOST_PART2;
     m_msgArea.setText(msg);

     m_cmdButton.setActionCommand("Cancel");
     m_cmdButton.setText("Cancel");

     m_progressBar.setVisible(true);
  }

  /**
   * Runs off the event thread, from the poller or a time update. It builds the whole text first,
   * then posts the Swing changes through invokeLater.
   */
  private void haStatusRetrieved(String retrievedData) {
      StringBuffer msgBuf = new StringBuffer("Firmware version you are running: ");
      msgBuf.append(m_origFirmware);

      // process the data now
      try {
          // get the current firmware version by querying the switch
          m_currFirmware = getCurrentFirmwareVersion();
          msgBuf.append("\nCurrent Firmware Version on the switch: ");
          msgBuf.append(m_currFirmware);
          msgBuf.append("\nCurrent switch time: ");
          msgBuf.append(switchTime);
          try {
             // Throws IllegalArgumentException when either CP marker is missing; the catch below
             // then skips the CP and HA lines, but the firmware and connection text is still
             // added.
             String tmpStr = getTextBetween(retrievedData,
                                             "--BEGIN CP",
                                             "--END CP");

             // Each line is checked for all four keys, and a later line overwrites an earlier
             // value; for example "cpName=CP1" gives cpName "CP1".
             StringTokenizer rowTokenizer = new StringTokenizer(tmpStr,"\n");

             String cpName = null;
             String cpStatus = null;
             String haEvent = null;
             String haEventTime = null;

             while (rowTokenizer.hasMoreTokens()) {
                String token = rowTokenizer.nextToken();

                if(token.indexOf("cpName=") != -1)
                    cpName = getTextAfter(token, "cpName=");
                if(token.indexOf("cpStatus=") != -1)
                    cpStatus = getTextAfter(token, "cpStatus=");
                if(token.indexOf("haEvent=") != -1)
                    haEvent = getTextAfter(token, "haEvent=");
                if(token.indexOf("haEventTime=") != -1)
                    haEventTime = getTextAfter(token, "haEventTime=");
             }
             // Only the SWITCH_ULYSSES type shows the active CP and its status; other types show
             // just the event and its time.
             if(m_swType == SWITCH_ULYSSES) {
                 msgBuf.append("\nCurrent Active CP: ");
                 msgBuf.append(cpName);
                 msgBuf.append(" (");
                 msgBuf.append(cpStatus);
                 msgBuf.append(")");
                 msgBuf.append("\nMost recent HA event: ");
                 msgBuf.append(haEvent);
                 msgBuf.append(" occurred at ");
                 msgBuf.append(haEventTime);
             } else {
                 msgBuf.append("\nMost recent ");
                 msgBuf.append(haEvent);
                 msgBuf.append(" occurred at ");
                 msgBuf.append(haEventTime);
             }
          } catch(IllegalArgumentException e) {

          }

          // Matching versions invite the user to resubmit; a different version tells the user to
          // quit and relaunch.
          if(m_currFirmware.equals(m_origFirmware)) {
             msgBuf.append(MSG_CONNECTION_RESTORED + m_dialogTitle + ".");
          } else {
             msgBuf.append(MSG_CONNECTION_RESTORED_WITH_NEW_FIRMWARE);
             msgBuf.append("Click OK to close this dialog and immediately\n");
             msgBuf.append("quit " + m_dialogTitle + ".");
          }
      } catch(Exception e) {
          // An IllegalArgumentException from getCurrentFirmwareVersion, when the switch
          // information markers are missing, ends up here and shows the failure text instead.
          e.printStackTrace();
          haStatusRetrieveFailed();
          return;
      }
      final String msg = msgBuf.toString();
      // The Swing updates run on the event thread: the button becomes OK and the progress bar
      // stops.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
             m_msgArea.setText(msg);
             m_cmdButton.setActionCommand("OK");
             m_cmdButton.setText("OK");

             m_progressBar.stop();
             m_progressBar.setVisible(false);
             repaint();
          }
      });

  }

  /**
   * Shows the failure text and turns the button into OK; m_option is not changed here.
   */
  private void haStatusRetrieveFailed() {
     SwingUtilities.invokeLater(new Runnable() {
          public void run() {
             m_msgArea.setText("Failed to retrieve the switch status.\n" +
               "Switch connection can not be resumed yet.\n" +
               "Please click OK to close this window and try again later.");
             m_cmdButton.setActionCommand("OK");
             m_cmdButton.setText("OK");

             m_progressBar.stop();
             m_progressBar.setVisible(false);
          }
     });
  }

  /**
   * Sets the action command to the label and registers this dialog as the listener.
   */
  private JButton getCmdButton(String label) {
     JButton cmdButton = new JButton(label);
     cmdButton.setPreferredSize(new Dimension(120, 40));
     cmdButton.setActionCommand(label);
     cmdButton.addActionListener(this);

     return cmdButton;
  }

  /**
   * Hides the dialog, then, under this object's monitor, removes the time listener and calls
   * notifyAll to wake any thread blocked in showDialog's wait().
   */
  private void closeDialog() {
     setVisible(false);
     synchronized(this) {
        SwitchTimeInfoHandler.getInstance().removeSwitchTimeListener(this);
        notifyAll();
     }
  }

  public void actionPerformed(ActionEvent e) {
     String action = e.getActionCommand();
     if(action.equals("Cancel")) {
        m_option= S_CANCEL;
        // Interrupting ends the poller only while it sleeps between attempts; an attempt already
        // sending still runs to completion.
        if(m_poller != null) m_poller.interrupt(); // stops polling an unreachable switch
        m_progressBar.stop();
        closeDialog();
     } else if(action.equals("OK")) {
        m_option = S_OK;
        closeDialog();
     }
  }

  /**
   * Poller loop: statuses -1 and -2 retry every 5 seconds, -3 ends in failure, and any other
   * status ends the loop with the page data.
   */
  public void run() {
     String retVal = null;
     Response response = null;

     Request request = new Request(HA_STATUS_FILE_NAME, null);
     response = request.send(codeBase);
     int status = 0;
     while(true) {
        status = response.getStatus();
        // -1 and -2: switch not reachable yet, keep polling
        if((status == -1)||
            (status == -2)) {
           try {
              Thread.sleep(5000);
           } catch(InterruptedException e){
              return;
           }
           response = request.send(codeBase);
           {
               // The lost web licence is checked only on the retried responses, and it ends
               // polling with the failure text.
               if (response.isWebLicenseLost()) {
                  haStatusRetrieveFailed();
                  return;

               }
           }

        } else if(status == -3) {
            haStatusRetrieveFailed();
            return;
        } else {
           break;
        }
     }

     // Stored before rendering so that updateSwitchTimeDisplay can render it again with a newer
     // switch time.
     retData = response.getData();
     m_option = S_OK;
     haStatusRetrieved(retData);

  }

  /**
   * Registers for time updates and starts a session only if the dialog is hidden on entry. A
   * caller who finds it already visible waits until it closes and returns that session's outcome.
   * On a modal dialog, setVisible(true) blocks until Cancel or OK hides it.
   */
  private int showDialog() {
     SwitchTimeInfoHandler.getInstance().addSwitchTimeInfoListener(this);
     boolean done = true;
     while(this.isVisible()) {
        done = false;
        synchronized(this) {
           try {
              wait();
	        } catch(InterruptedException e){
           }
        }
     }
     if(done && !isVisible()) {
        resetComponents();
        // The progress bar starts and the poller launches before setVisible(true), since that call
        // blocks this thread.
        m_progressBar.start();
        m_poller = new Thread(this);
        m_poller.start();
        setVisible(true);
     }
     return m_option;
  }

  /**
   * Returns S_ERROR when init has never been called; otherwise it blocks until the dialog closes.
   */
  public static int checkSwitchStatus() {
     if(getInstance() == null) {
        return S_ERROR;
     }
     return getInstance().showDialog();
  }

  public static int checkSwitchStatus(Response response) {
     return checkSwitchStatus(response, false, false);
  }

  public static int checkSwitchStatus(Response response, boolean reportOnly) {
     return checkSwitchStatus(response, reportOnly, false);
  }

  /**
   * Any non-negative status counts as success. Each negative case reads getInstance().m_container,
   * so init must have run first. quiet hides the message boxes, except for the security error.
   */
  public static int checkSwitchStatus(Response response, boolean reportOnly, boolean quiet) {
     int retVal = JOptionPane.NO_OPTION;
     int status = response.getStatus();

     if (status >= 0) {
        // normal case
        return S_OK;
     }

     String exceptMsg = "";
     {
    	 // Empty when the response carries no exception, so the messages below never include
    	 // "null".
    	 exceptMsg = response.getException() == null ? "" : response.getException().getMessage();
     }

     // reportOnly with quiet shows nothing and returns NO_OPTION; without reportOnly the polling
     // dialog opens even when quiet is set.
     if(status == Response.FATAL_COMM_ERROR) {
        if(reportOnly && !quiet) {
           JOptionPane.showMessageDialog(
	              AwtUtil.getParentFrame(getInstance().m_container),
		            "Failed to get switch response. " + exceptMsg +
		            "\nPlease verify the status of your last operation" +
		            " and try again if necessary.",
                "Communication Failed",JOptionPane.ERROR_MESSAGE);
        } else if(!reportOnly) {
	        retVal = checkSwitchStatus();
        }
     } else if(status == Response.FATAL_SECURITY_ERROR) {
        // Shown whatever quiet is set to; when the exception is an SWCommException and the
        // container is an Applet, the applet's document is then reloaded.
        JOptionPane.showMessageDialog(
	           AwtUtil.getParentFrame(getInstance().m_container),
		         "Security fatal error: " + exceptMsg, "Communication Failed",
              JOptionPane.ERROR_MESSAGE);
        // reload the applet page to recover from the communication failure
        if((response.getException()) instanceof SWCommException) {

            try {
                Container container = getInstance().m_container;
                if(container instanceof Applet) {
                    Applet applet = (Applet)container;
                    applet.getAppletContext().showDocument(applet.getDocumentBase());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }       
          

     } else if(status == Response.HTTP_TIMEOUT_ERROR) {
        if(!quiet) {
           JOptionPane.showMessageDialog(
	              AwtUtil.getParentFrame(getInstance().m_container),
		            "Failed to get switch response. Please verify the status\n" +
                "of your last operation and try again if necessary.",
                "Communication Failed",JOptionPane.ERROR_MESSAGE);
        }
     } else if(status == Response.FICON_BUSY_ERROR) {
        if(!quiet) {
           // Assumes the response carries an exception; semicolons in its message become line
           // breaks, so "a;b" shows as two lines.
           String msg = response.getException().getMessage().replace(';', '\n');
           msg = "Failed to process last operation.\n" + msg +
                 "\nPlease reset allegiance and try again if necessary";
           retVal = JOptionPane.showOptionDialog(AwtUtil.getParentFrame(getInstance().m_container),
                          msg,
			  				  "Ficon CUP Busy Error",
                          JOptionPane.YES_NO_OPTION,
                          JOptionPane.ERROR_MESSAGE,
                          null,
                          new String[]{"Reset Allegiance", "Cancel"}, "Reset Allegiance");
           // The first option, "Reset Allegiance", returns YES_OPTION (0); any other choice
           // returns S_OK without resetting.
           if(retVal != JOptionPane.YES_OPTION) { // Cancel, or the dialog closed
              return S_OK;
           }
           // Modal "Resetting Allegiance" box. The worker starts first because d.setVisible(true)
           // blocks until finished() hides the box.
           final JDialog d = new JDialog(AwtUtil.getParentFrame(getInstance().m_container),
                                         "Reset Allegiance", true);
           d.getContentPane().add(new JLabel("Resetting Allegiance ..."));
           (new SwingWorker(){
               public Object construct() {
                  try {
		                  SecureSANLogin login = new SecureSANLogin(getInstance().m_container);
                      // Form field ficonCup whose value is the URL-encoded CUP block asking for
                      // the reset.
                      String encPostData = "ficonCup="+
                                URLEncoder.encode(
                                  "--BEGIN FICON_CUP\nEFC_Server=1\n"+
                                  "resetAllegiance=1\n"+
                                  "--END FICON_CUP", "UTF-8");
                      Request request = null;
		                  SecureRequest secureReq = new SecureRequest(FICON_CUP_FILE_NAME, null, encPostData, login);
		                  secureReq.sendWithRetry(getInstance().codeBase);
                      return "OK";

	              } catch(Exception e) {
                     System.err.println("Reset Allegiance Failed");
                     e.printStackTrace();
                     // The exception is returned rather than thrown, so finished() can spot it
                     // through get().
                     return e;
	              }
               }
               public void finished() {
                  d.setVisible(false);
                  d.dispose();
                  if(get() instanceof Exception) {
                     JOptionPane.showMessageDialog(AwtUtil.getParentFrame(getInstance().m_container),
                        "Reset Allegiance Failed", "Ficon CUP Busy Error", JOptionPane.ERROR_MESSAGE);
                  }
               }
	         }).start();
	         d.setSize(150, 100);
	         d.setVisible(true);
            // Returns S_OK whether the reset succeeded or failed; a failure is only shown in a
            // message box.
            return S_OK;
        }
     } else {
        if(!quiet) {
           JOptionPane.showMessageDialog(
	              AwtUtil.getParentFrame(getInstance().m_container),
		            "Failed to get switch response. " + exceptMsg,
                "Communication Failed", JOptionPane.ERROR_MESSAGE);
        }
     }
     return retVal;
  }

  private String getCurrentFirmwareVersion() {
     return getCurrentFirmwareVersion(false);
  }

  /**
   * Returns "Unknown" on fatal communication, security or timeout statuses. On other statuses it
   * parses the switch information block, and getTextBetween throws IllegalArgumentException when
   * that block's markers are missing.
   */
  private String getCurrentFirmwareVersion(boolean create) {
     String retVal = null;
     Response response = null;

     Request request = new Request("NewSwitch.html", null);
     String firmwareVersion = "Unknown";
     response = request.sendWithRetry(codeBase);
     int status = response.getStatus();

     if((status == Response.FATAL_COMM_ERROR)||
         (status == Response.FATAL_SECURITY_ERROR)||
         (status == Response.HTTP_TIMEOUT_ERROR)) {
        return firmwareVersion;
     }

     String data = response.getData();

     retVal = getTextBetween(data, "--BEGIN SWITCH INFORMATION", "--END SWITCH INFORMATION");

     StringTokenizer rowTokenizer = new StringTokenizer(retVal,"\r\n");

     String token = null;
     String swType = "0";
     String swMode = "0";
     String maxPort = null;
     String switchNum = null;
     // Lines split on CR or LF; the else-if chain takes only the first matching key on each line.
     while (rowTokenizer.hasMoreTokens()) {
        token = rowTokenizer.nextToken();

        if(token.indexOf("swFWVersion=") != -1) {
              firmwareVersion=getTextAfter(token, "swFWVersion=").trim();
        } else if(token.indexOf("swType=") != -1) {
            // A non-numeric swType leaves m_swType unchanged, but the raw text still goes to
            // createHardwareCapWrapper, which records it as invalid.
            try {
              swType = getTextAfter(token, "swType=");
              swType = swType.trim();
              m_swType = (new Integer(swType)).intValue();
              Debug.print("m_swType="+m_swType+",swMode="+swMode);
            } catch(Exception e) {

            }
         } else if(token.indexOf("swMode=") != -1) {
              swMode = getTextAfter(token, "swMode=").trim();
        } else if(token.indexOf("maxPort=") != -1) {
              maxPort = getTextAfter(token, "maxPort=").trim();
         } else if(token.indexOf("subSwitch=") != -1) {
            switchNum = getTextAfter(token, "subSwitch=").trim();
         }
     }
     // Only the constructor passes true, so the hardware capability data is built once, from the
     // same page that gave the baseline version.
     if(create) {
        createHardwareCapWrapper(swType, maxPort, switchNum, swMode);
     }
     return firmwareVersion;
  }

  /**
   * Every failure, including a NumberFormatException from sMode, is stored in m_hwcharException
   * rather than thrown; callers see it later through getHardwareCapWrapper.
   */
  private void createHardwareCapWrapper(String swType, String maxPort, String switchNum, String sMode) {
     try {
        if(swType == null) {
           throw new HardwareCharCreationException("Missing swType");
        }
        SwType swTypeInst = SwType.UNKNOWN;
        int plugnports = -1;
        try {
           swTypeInst = SwType.getInstance(Integer.parseInt(swType));
        } catch(NumberFormatException e) {
           throw new HardwareCharCreationException("Invalid swType=" + swType);
        }

        int nmaxPort = -1;
        if(maxPort == null) {
           // Without a reported maxPort, the type's default is used, and -1 means that type has no
           // default.
           nmaxPort = HardwareCapabilityImpl.getDefaultMaxPort(swTypeInst);
           if(nmaxPort == -1) {
              throw new HardwareCharCreationException("Missing maxPort");
           }
        } else {
           try {
              nmaxPort = Integer.parseInt(maxPort);
           } catch(NumberFormatException e) {
              throw new HardwareCharCreationException("Invalid maxPort=" + maxPort);
           }
        }

        if(switchNum == null) {
           throw new HardwareCharCreationException("Missing subSwitch");
        }
        int portsnum = 3;
        SwitchPos nSwitchNum = SwitchPos.NONE;
        try {
           nSwitchNum = SwitchPos.getInstance(Integer.parseInt(switchNum));
        } catch(NumberFormatException e) {
           throw new HardwareCharCreationException("Invalid subSwitch=" + switchNum);
        }
        // sMode defaults to "0" in the caller when the switch sends no swMode line.
        int nSMode = Integer.parseInt(sMode);
        Debug.print("sMode=" + nSMode);
        HardwareCharImpl hwcharImp = new HardwareCharImpl(
                      swTypeInst, nmaxPort, nSwitchNum, nSMode);
        m_hwcapWrapper = new HardwareCapWrapper(hwcharImp);
     } catch(Exception e) {
        m_hwcharException = e;
     }

  }

  /**
   * Each marker is searched from the start of the text, and the result is neither trimmed nor
   * checked for order. For example "--BEGIN CP\nA=1\n--END CP" gives "\nA=1\n". If the end marker
   * comes first, substring throws StringIndexOutOfBoundsException.
   */
  public static String getTextBetween(String textToFindIn,
                       String startString, String endString) throws IllegalArgumentException {
     int startIdx = textToFindIn.indexOf(startString);
     int endIdx = textToFindIn.indexOf(endString);
     if((startIdx != -1) && (endIdx != -1)) {
        String data = textToFindIn.substring(startIdx + startString.length(), endIdx);
		return data;
	 } else {
	   throw new IllegalArgumentException("Delimiter not found");
     }
  }

  /**
   * Uses the first occurrence and trims the rest of the line, so "cpName= CP1 " gives "CP1".
   */
  public static String getTextAfter(String textToFindIn, String textToLookFor)
                                                                throws IllegalArgumentException {
     int idx = textToFindIn.indexOf(textToLookFor);
     if(idx == -1) {
        throw new IllegalArgumentException();
     }
     return textToFindIn.substring(idx + textToLookFor.length()).trim();
  }

  /**
   * Returns the trimmed text before the first occurrence; for example "a=b" with "=" gives "a".
   */
  public static String getTextUpto(String textToFindIn, String textToLookFor)
                                                                throws IllegalArgumentException {
     int idx = textToFindIn.indexOf(textToLookFor);
     if(idx == -1) {
      throw new IllegalArgumentException();
     }
     return textToFindIn.substring(0, idx).trim();
  }

  /**
   * Null when there is no instance or its container is not a JApplet.
   */
  public static JApplet getApplet() {
     if(s_instance == null) {
         return null;
     }
     if (s_instance.m_container instanceof JApplet)
         return (JApplet)s_instance.m_container;
     else
         return null;
  }

  /**
   * Throws NullPointerException before init, and rethrows any hardware capability creation
   * failure; otherwise it returns the wrapper built in the constructor.
   */
  public static HardwareCapWrapper getHardwareCapWrapper() throws Exception {
     synchronized(HA_STATUS_FILE_NAME) {
        if (s_instance == null) {
           new NullPointerException("No SwitchHAMonitor instance").printStackTrace();

           throw new NullPointerException("No SwitchHAMonitor instance");
        }

        if(s_instance.m_hwcharException != null) {
           throw s_instance.m_hwcharException;
        }
        return s_instance.m_hwcapWrapper;
     }
  }

  public Exception getHardwareCapException() {
     return m_hwcharException;
  }

  /**
   * Needs init to have set changeMonitor; this only stops the change monitor's polling, not the HA
   * poller.
   */
  public void stopPolling()
{
	changeMonitor.stopPolling();
}

}
