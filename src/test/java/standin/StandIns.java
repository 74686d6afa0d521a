package standin;

import java.io.File;
import java.util.Properties;

/**
 * Starts a stand-in switch for a test: its web server on the given 127.x
 * address and port, its UDP side on an ephemeral port unless the test asks,
 * and its serial console on a socat pair if the test asks for one.
 */
public class StandIns {

    /** The program's end of the console pair; tests name it in gnu.io.rxtx.SerialPorts. */
    public static final File PORT = new File("target/serial/ttyEZ0").getAbsoluteFile();

    private static Process socat;

    /** Makes the pair of pseudo-terminals: the switch's end and PORT. */
    public static File consolePair() throws Exception {
        File dir = PORT.getParentFile();
        dir.mkdirs();
        File switchEnd = new File(dir, "switch");
        // Old links are removed so that the wait below sees only the links of the new pair.
        switchEnd.delete();
        PORT.delete();
        // socat links two pseudo-terminals; raw with echo off, so bytes pass unchanged both ways.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + switchEnd, "pty,raw,echo=0,link=" + PORT)
                .inheritIO().start();
        // Waits up to 5 s for both links, then goes on even if they are not there.
        for (int i = 0; i < 50 && !(switchEnd.exists() && PORT.exists()); i++) {
            Thread.sleep(100);
        }
        // RXTX reads its list of port names from this property.
        System.setProperty("gnu.io.rxtx.SerialPorts", PORT.getPath());
        return switchEnd;
    }

    public static void stopConsolePair() {
        if (socat != null) {
            socat.destroy();
            try {
                socat.waitFor(); // its links go with it, before the next pair makes them again
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            socat = null;
        }
    }

    public static StandInSwitch start(String... keyValues) throws Exception {
        Properties p = new Properties();
        // Set first, so a test's own udp.port overrides it; 0 asks for an ephemeral port.
        p.setProperty("udp.port", "0");
        for (String kv : keyValues) {
            // Splits at the first '=', so a value may itself hold '='. An argument without '='
            // throws.
            p.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        StandInSwitch sw = new StandInSwitch(p);
        sw.start();
        return sw;
    }
}
