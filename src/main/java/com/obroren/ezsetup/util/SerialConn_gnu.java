package com.obroren.ezsetup.util;

import gnu.io.CommPortIdentifier;
import gnu.io.CommPortOwnershipListener;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

/**
 * This class supports using the GNU.IO version of the Java COMM API (RXTX specifically)
 */
public class SerialConn_gnu implements SerialConn, SerialPortEventListener, CommPortOwnershipListener {

    /**
     * Every field is static, so all instances share one port, one pair of streams and one read
     * buffer; only one port can be in use at a time.
     */
    public static Enumeration portList;
    public static CommPortIdentifier portId;
    public static SerialPort serialPort;
    public static OutputStream outputStream;
    public static InputStream inputStream;
    /**
     * serialEvent fills this from the port's event thread while expect searches it on the caller's
     * thread; StringBuffer synchronizes each call.
     */
    public static StringBuffer readBuffer = new StringBuffer();
    /**
     * Used only by the one-argument expect. The default of 1000 ms gives ten polls of 100 ms.
     */
    public static int myTimer = 1000;
    // save a copy of old comm port parameters when we opened it
    static int oldBaudRate;
    static int oldDatabits;
    static int oldStopbits;
    static int oldParity;
    static int oldFlowControl;
    /** DEBUG: Keep track of whether there is an open com port */
    static boolean open = false;

    /**
     * Appends the incoming characters to the read buffer, turning carriage returns into newlines.
     * @param oEvent
     */
    @Override
    public void serialEvent(SerialPortEvent oEvent) {
        // Starts at 0, not -1, so the drain loop runs at least once.
        int newData = 0;

        // Only DATA_AVAILABLE changes the buffer; break and other events leave it as is.
        switch (oEvent.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                // Drains every available byte. Each byte becomes one char, so multi-byte text is
                // not decoded, and a carriage return is stored as a newline.
                while (newData != -1) {
                    try {
                        newData = inputStream.read();
                        if (newData == -1) {
                            break;
                        }
                        if ('\r' == (char) newData) {
                            readBuffer.append('\n');
                        } else {
                            readBuffer.append((char) newData);
                        }
                    } catch (IOException ex) {
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Walks the serial ports and stops at the first one on which a switch answers.
     * Each port is opened at 9600 baud, 8 data bits, 1 stop bit and no parity, then
     * returns are sent and the output is searched for a login, password or CLI prompt.
     * A port without a switch is closed again.
     * @return 0 if we got a prompt else -1 (unable to find the prompt or no switch!)
     */
    @Override
    public int findSwitch() {
        int switchFound = -1; // assume failure so far
        // Enumerates the ports again on every call, so each call starts over at the first port.
        portList = CommPortIdentifier.getPortIdentifiers();


        // We will search only down to the first found switch in this loop.
        while ((switchFound != 0) && portList.hasMoreElements()) {
            // getPortIdentifiers returns a list of type Serial or Parallel
            portId = (CommPortIdentifier) portList.nextElement();

            // Make sure the port type == Serial Port
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                Debug.print("\n========================================================"
                        + "\nSerialConn.findSwitch() opening port: " + portId.getName());

                // [Open Port]
                try {
                    // 5500 is how long, in milliseconds, open waits for another owner to release
                    // the port. The name is the owner that other applications see.
                    serialPort = (SerialPort) portId.open("ObrorenEasySAN", 5500);
                    open = true;
                } catch (PortInUseException e) {
                    Debug.print("SerialConn.findSwitch(): Other application may have use this port."
                            + " Can't Open Port");
                    // A busy port is skipped and open keeps its value.
                    continue;
                }

                // [Enable Read From the port]
                try {
                    Debug.print("SerialConn.findSwitch(): opening inputStream");
                    inputStream = serialPort.getInputStream();
                } catch (IOException e) {
                    Debug.print("SerialConn.findSwitch(): Can't get input stream");
                }

                // [Enable Write to the port]
                try {
                    Debug.print("SerialConn.findSwitch(): opening outputStream");
                    outputStream = serialPort.getOutputStream();
                } catch (IOException e) {
                    Debug.print("SerialConn.findSwitch(): Can't get output stream");
                }

                // store the comm port parameters so they can be restored later
                Debug.print("SerialConn.findSwitch(): saving old port settings");
                // Read before setSerialPortParams below, so myResetPortParameter can put the port
                // back as it was found.
                oldBaudRate = serialPort.getBaudRate();
                oldDatabits = serialPort.getDataBits();
                oldStopbits = serialPort.getStopBits();
                oldParity = serialPort.getParity();
                oldFlowControl = serialPort.getFlowControlMode();

                // [Add Listening to data]
                try {
                    serialPort.addEventListener(this);
                } catch (TooManyListenersException e) {
                }
                serialPort.notifyOnDataAvailable(true);


                // [Set Port Parameters:Baud, 8, 1, none]
                try {
                    Debug.print("SerialConn.findSwitch(): set port settings");

                    serialPort.setSerialPortParams(
                            9600,
                            SerialPort.DATABITS_8,
                            SerialPort.STOPBITS_1,
                            SerialPort.PARITY_NONE);
                } catch (UnsupportedCommOperationException e) {
                    Debug.print("SerialConn.findSwitch(): Can't set port parameters. Operation not supported.");
                }

                // [Watch for Break]
                serialPort.notifyOnBreakInterrupt(true);

                // [Set Receive Timeout]
                try {
                    // read() then waits at most about 30 ms for data.
                    serialPort.enableReceiveTimeout(30);
                } catch (UnsupportedCommOperationException e) {
                }

                // Start Looking for the Prompt: send returns to wake up the switch
                this.send("\r\r");

                // [Expect the Standard Switch Prompt "login:"]
                if (this.expect("login:", 3000) == 0) {
                    // No send happens between this check and the next, so the "assword:" check
                    // searches the same buffer. That text matches both "Password:" and
                    // "password:".
                    switchFound = 0;
                } else if (this.expect("assword:", 200) == 0) {
                    switchFound = 0;
                } else {
                    this.send("\r"); // [Send enter with guessing prompt]

                    // Up to seven rounds, each taking up to about 200 + 200 + 3000 ms, so a port
                    // that never answers spends about 24 s here.
                    for (int ii = 0; (ii < 7) && (switchFound != 0); ii++) {
                        if (this.expect("<q>", 200) == 0) { // [Named Switch]
                            // send clears the buffer, so the '>' inside "<q>" cannot count as the
                            // CLI prompt below.
                            this.send("q\r");}
                        if (this.expect(">", 200) != 0) { // no CLI prompt yet
                            this.expect("password:", 3000);
                            this.send("\r"); // [Send enter with guessing prompt]
                        } else {
                            // CLI prompt found: log out again
                            switchFound = 0;
                            // Logs out, so the switch is left at its login prompt.
                            this.send("exit\r");
                            this.expect("login:", 3000);
                        }
                    }
                }

                // [If switchFound == -1 send one more return and look for "login:"]
                if (switchFound != 0) {
                    this.send("\r");
                    if (this.expect("login:", 3000) == 0) {
                        switchFound = 0;
                    }
                }

                // [If no switch was found on this port then close port]
                if (switchFound != 0) {
                    if ((open == true)) {
                        this.cleanup();
                        open = false;
                    }
                }
            }
        }
        // On 0 the port stays open with its streams and listener in place for later send and
        // expect calls. On -1 every port that was opened has been closed again.
        return switchFound;
    }

    /**
     * sets the flag for how long to wait, in milliseconds, during a call to expect().
     * @param timer
     *			in milliseconds
     * @return
     * 			the previous timer value
     */
    @Override
    public int setTimeout(int timer) {
        // Affects only the one-argument expect; findSwitch always passes its own timeouts.
        int oldTimer = myTimer;

        myTimer = timer;
        return oldTimer;
    }

    /**
     * @param str
     * 			a string that will indicate success if found in the output of connection
     * @return -1 = if timeout is reached before str, 0 = on a match. To
     * set expect parameters, call setTimeout before expect.
     */
    @Override
    public int expect(String str) {
        // Polls every 100 ms and rounds the wait up to whole steps. With 1000 there are ten
        // checks, and the last comes about 100 ms before the return. A timer of 0 or less returns
        // -1 at once, even if str is already buffered.
        int timeGap = myTimer; // default timer value

        Debug.print("SerialConn.expect('" + str + "') Default timer = " + timeGap);

        // Take anything in the read buffer and search for string
        while (timeGap > 0) {
            if (readBuffer.indexOf(str) != -1) {
                this.printBuffer();
                Debug.print("SerialConn.expect(): STRING FOUND. Timer ms left = " + timeGap + "\n");
                return 0;
            }
            try {
                // An interrupt is swallowed, the step still counts as 100 ms, and the thread's
                // interrupt flag is left cleared.
                Thread.sleep(100);
            } catch (InterruptedException ee) {
            }
            timeGap -= 100;
        }

        this.printBuffer();
        Debug.print("SerialConn.expect(): TIMEOUT. Could NOT find string.");
        return -1;
    }

    @Override
    public int expect(String str, int timeout) {
        // Polls like expect(String) but with the given timeout. With 200 the checks fall at about
        // 0 and 100 ms; with 3000 there are thirty.
        int timeGap = timeout;

        Debug.print("SerialConn.expect('" + str + "', " + timeout + ")");

        while (timeGap > 0) {
            if (readBuffer.indexOf(str) != -1) {
                this.printBuffer();
                Debug.print("SerialConn.expect(): STRING FOUND. Timer ms left = " + timeGap + "\n");
                return 0;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ee) {
            }
            timeGap -= 100;
        }
        this.printBuffer();
        Debug.print("SerialConn.expect(): TIMEOUT. Could NOT find string.");

        return -1;
    }

    /**
     * returns the actual readBuffer string
     * @return the contents of the readBuffer
     */
    @Override
    public String getBuffer() {
        return readBuffer.toString();
    }

    /**
     * send readBuffer data to output.
     */
    public void printBuffer() {
        Debug.print("Output From the Switch:\n"
                + "/~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\\\n"
                + readBuffer.toString()
                + "\\________________________________________________________________________/");
    }

    /**
     * sends the specified text string
     * @param str
     * @return always 0
     */
    @Override
    public int send(String str) {
        // Clearing before the write means a following expect sees only output from after this
        // send. Anything received earlier is dropped.
        readBuffer.delete(0, readBuffer.length());
        try {
            Debug.print("\nSerialConn:send('" + str.replaceAll("\r", "<return>") + "')");
            // getBytes uses the platform's default charset.
            outputStream.write(str.getBytes());
        } catch (java.io.IOException e) {
        }
        return 0;
    }

    @Override
    public int send(byte b) {
        // Clears the buffer as send(String) does. write keeps only the low eight bits of b.
        readBuffer.delete(0, readBuffer.length());
        try {
            Debug.print("\nSerialConn:send byte(" + b + ")");
            outputStream.write(b);
        } catch (java.io.IOException e) {
        }
        return 0;
    }

    /**
     *
     * @param i break duration in milliseconds
     * @return always 0
     */
    @Override
    public int sendbreak(int i) {
        Debug.print("SerialConn.sendbreak(" + i + ")");
        serialPort.sendBreak(i);
        return 0;
    }

    /**
     * Cleans up and closes serial port.
     */
    @Override
    public void cleanup() {
        // serialPort keeps its reference after close, so this check only skips the case where no
        // port was ever opened.
        if (serialPort != null) {
            try {
                // If closing the input stream throws, the output stream stays open but the port
                // itself is still closed.
                inputStream.close();
                Debug.print("SerialConn:cleanup() close inputStream");
                outputStream.close();
                Debug.print("SerialConn::cleanup() close outputStream");
            } catch (java.io.IOException e) {
            }

            serialPort.close();
            Debug.print("SerialConn::cleanup() close serialPort");
        }
    }

    /**
     * Reset serial communication parameter back to what they were when the port was first opened.
     */
    public void myResetPortParameter() {
        try {
            // Restores the values saved when findSwitch last opened a port.
            serialPort.setSerialPortParams(oldBaudRate, oldDatabits, oldStopbits, oldParity);
        } catch (UnsupportedCommOperationException e) {
        }
    }

    // required by CommPortOwnershipListener; nothing to do here
    @Override
    public void ownershipChange(int i) {
    }

    public static void main(String[] args) {

        int i, error = 0;


        SerialConn_gnu sc = new SerialConn_gnu();
        // Runs the full search 100 times and counts the runs that found no switch. cleanup closes
        // a port left open by a successful run so the next run can open it again.
        for (i = 1; i <= 100; i++) {
            Debug.print("---------------------- SerialConn.main(): Trial " + i);
            int result = sc.findSwitch();
            Debug.print("result = " + result);
            if (result == -1) {
                error++;
            }
            sc.cleanup();
        }

        Debug.print("\n\nSummary:SerialConn:main() error=" + error);
    }
}
