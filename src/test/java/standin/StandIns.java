package standin;

import java.util.Properties;

/**
 * Starts a stand-in switch for a test: its web server on the given 127.x
 * address and port, its UDP side on an ephemeral port unless the test asks.
 */
public class StandIns {

    public static StandInSwitch start(String... keyValues) throws Exception {
        Properties p = new Properties();
        p.setProperty("udp.port", "0");
        for (String kv : keyValues) {
            p.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        StandInSwitch sw = new StandInSwitch(p);
        sw.start();
        return sw;
    }
}
