/*
 * Stand-in for a Fibre Channel switch's serial console (part of the stand-in
 * switch, see StandInSwitch). It talks on one end of a pair of
 * pseudo-terminals made with socat; the program opens the other end as its
 * serial port. Its command line answers from the switch's one state:
 * login:, Password:, the factory-password prompt, version, ipaddrshow,
 * switchshow, ipaddrset (also -ipv6 --add), passwd, switchname and exit.
 */
package standin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public class StandInConsole implements Runnable {

    private final StandInSwitch sw;
    private final String device;
    private InputStream in;
    private OutputStream out;
    private volatile boolean running = true;

    /** What the next line of input answers. */
    private enum State { LOGIN, PASSWORD, FACTORY, CLI, OLD, NEW, RETYPE, IPADDRSET }

    private State state = State.LOGIN;
    private String user;
    private String newPassword;
    /** The answers of ipaddrset still to come: DHCP, IP, mask, gateway (and the FC pair below 6.2). */
    private final Deque<String> questions = new ArrayDeque<String>();
    private final String[] answers = new String[6];
    private int answered;

    public StandInConsole(StandInSwitch sw, String device) {
        this.sw = sw;
        this.device = device;
    }

    public void start() throws IOException {
        in = new FileInputStream(device);
        out = new FileOutputStream(device);
        Thread t = new Thread(this, "standin-console");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    public void run() {
        StringBuilder line = new StringBuilder();
        boolean lastWasCr = false;
        try {
            print("\nlogin: ");
            for (int c; running && (c = in.read()) != -1;) {
                if (c == 3) {
                    line.setLength(0);
                    controlC();
                } else if (c == '\r' || (c == '\n' && !lastWasCr)) {
                    String l = line.toString().trim();
                    line.setLength(0);
                    answer(l);
                } else if (c != '\n') {
                    line.append((char) c);
                }
                lastWasCr = c == '\r';
            }
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    private void print(String s) throws IOException {
        out.write(s.getBytes("ISO-8859-1"));
        out.flush();
    }

    private String prompt() {
        return "\n" + sw.name + ":" + user + "> ";
    }

    private void controlC() throws IOException {
        if (state == State.FACTORY || state == State.OLD || state == State.NEW || state == State.RETYPE) {
            print("\nPassword was not changed. Will prompt again at next login\nuntil password is changed.\n"
                    + prompt());
            state = State.CLI;
        } else if (state == State.CLI || state == State.IPADDRSET) {
            state = State.CLI;
            print(prompt());
        }
    }

    private void answer(String l) throws IOException {
        switch (state) {
        case LOGIN:
            if (l.isEmpty()) {
                print("\nlogin: ");
            } else {
                user = l;
                print("\nPassword: ");
                state = State.PASSWORD;
            }
            break;
        case PASSWORD:
            if (!user.equals(sw.account) || !sw.checkPassword(l)) {
                print("\nLogin incorrect\n\nlogin: ");
                state = State.LOGIN;
            } else if (sw.isDefaultPassword()) {
                print("\nPlease change passwords for switch default accounts now.\n"
                        + "Use Control-C to exit or press 'Enter' key to proceed.\n");
                state = State.FACTORY;
            } else {
                print(prompt());
                state = State.CLI;
            }
            break;
        case FACTORY:
            print("\nfor user - " + user + "\nChanging password for " + user + "\nEnter old password: ");
            state = State.OLD;
            break;
        case OLD:
            if (sw.checkPassword(l)) {
                print("\nEnter new password: ");
                state = State.NEW;
            } else {
                print("\nIncorrect password. Password unchanged.\n" + prompt());
                state = State.CLI;
            }
            break;
        case NEW:
            newPassword = l;
            print("\nRe-type new password: ");
            state = State.RETYPE;
            break;
        case RETYPE:
            if (l.equals(newPassword)) {
                sw.setPassword(newPassword);
                print("\npasswd: all authentication tokens updated successfully\n"
                        + "Passwords saved to stable storage successfully\n" + prompt());
            } else {
                print("\nSorry, passwords do not match. Password unchanged.\n" + prompt());
            }
            state = State.CLI;
            break;
        case IPADDRSET:
            answers[answered++] = l;
            if (!questions.isEmpty()) {
                print(questions.poll());
            } else {
                applyIpaddrset();
                state = State.CLI;
            }
            break;
        default:
            command(l);
        }
    }

    /** A command at the CLI prompt. */
    private void command(String l) throws IOException {
        String[] w = l.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
        case "":
            print(prompt());
            break;
        case "exit":
        case "logout":
            state = State.LOGIN;
            print("\n\nlogin: ");
            break;
        // A real switch reports its own build. Here only the firmware line follows sw.firmware;
        // the kernel line and both build dates are fixed text.
        case "version":
            print("\nKernel:     2.6.14.2\nFabric OS:  " + sw.firmware + "\nMade on:    Mon Jan 1 00:00:00 2018\nFlash:      Mon Jan 1 00:00:00 2018\n"
                    + prompt());
            break;
        case "ipaddrshow":
            print(ipaddrshow() + prompt());
            break;
        // A real switch reports its current state, role and domain, but these are fixed here as
        // Online, Principal and 1. Only the name, type and WWN come from sw.
        case "switchshow":
            synchronized (sw) {
                print("\nswitchName:\t" + sw.name + "\nswitchType:\t" + sw.model + "\nswitchState:\tOnline\n"
                        + "switchRole:\tPrincipal\nswitchDomain:\t1\nswitchWwn:\t" + sw.wwn + "\n" + prompt());
            }
            break;
        case "passwd":
            print("\nChanging password for " + user + "\nEnter old password: ");
            state = State.OLD;
            break;
        case "switchname":
            if (arg.isEmpty()) {
                print("\n" + sw.name + prompt());
            } else {
                sw.setName(arg.replace("\"", ""));
                print("\nDone.\n" + prompt());
            }
            break;
        case "ipaddrset":
            if (arg.startsWith("-ipv6")) {
                ipv6(arg);
            } else {
                ipaddrset();
            }
            break;
        default:
            print("\nrbash: " + w[0] + ": command not found\n" + prompt());
        }
    }

    private String ipaddrshow() {
        synchronized (sw) {
            StringBuilder sb = new StringBuilder("\nSWITCH\nEthernet IP Address: ").append(sw.ip)
                    .append("\nEthernet Subnet mask: ").append(sw.mask)
                    .append("\nGateway IP Address: ").append(sw.gateway)
                    .append("\nDHCP: ").append(sw.dhcp ? "On" : "Off")
                    .append("\nIPv6 Autoconfiguration Enabled: No\nLocal IPv6 Addresses:\n");
            if (sw.ipv6 != null && sw.ipv6.length() > 0) {
                sb.append("static ").append(sw.ipv6).append('/').append(sw.prefix).append(" preferred\n");
            }
            return sb.toString();
        }
    }

    /** ipaddrset -ipv6 --add addr/prefix */
    private void ipv6(String arg) throws IOException {
        String[] w = arg.split("\\s+");
        String value = w[w.length - 1];
        int slash = value.indexOf('/');
        if (w.length < 3 || !w[1].equals("--add") || slash < 0) {
            print("\nUsage: ipaddrset -ipv6 --add <address>/<prefix>\n" + prompt());
            return;
        }
        try {
            sw.setIPv6(value.substring(0, slash), Integer.parseInt(value.substring(slash + 1)));
            print("\nIP address is being changed...Done.\n" + prompt());
        } catch (NumberFormatException e) {
            print("\nInvalid prefix length\n" + prompt());
        }
    }

    private void ipaddrset() throws IOException {
        questions.clear();
        answered = 0;
        synchronized (sw) {
            questions.add("\nEthernet IP Address [" + sw.ip + "]: ");
            questions.add("Ethernet Subnet mask [" + sw.mask + "]: ");
            questions.add("Gateway IP Address [" + sw.gateway + "]: ");
            if (sw.firmwareBelow(6, 2)) {
                questions.add("Fibre Channel IP Address [none]: ");
                questions.add("Fibre Channel Subnetmask [none]: ");
            }
            print("\nDHCP [" + (sw.dhcp ? "On" : "Off") + "]: ");
        }
        state = State.IPADDRSET;
    }

    /** Applies the answers of ipaddrset; an empty answer keeps the value. */
    private void applyIpaddrset() throws IOException {
        String ip, mask, gateway;
        synchronized (sw) {
            sw.dhcp = answers[0].isEmpty() ? sw.dhcp : answers[0].equalsIgnoreCase("On");
            ip = answers[1].isEmpty() ? sw.ip : answers[1];
            mask = answers[2].isEmpty() ? sw.mask : answers[2];
            gateway = answers[3].isEmpty() ? sw.gateway : answers[3];
        }
        sw.setIPv4(ip, mask, gateway);
        print("\nIP address is being changed...Done.\n" + prompt());
    }
}
