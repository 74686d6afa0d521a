/*
 * Stand-in for a Fibre Channel switch, a device that cannot be had here.
 * It keeps the state of one switch and serves it as the switch does: over UDP
 * (discovery and IP setup by WWN, CAL XML in the datagrams) and over HTTP
 * (StandInWeb, its web server on the switch's IPv4 address) and over its serial
 * console (StandInConsole, on a socat pseudo-terminal). It is no part of
 * EZSwitchSetup; it lets the program run and be tested on this machine.
 *
 * Start: java standin.StandInSwitch [file.properties] [key=value ...]
 * Keys: wwn, model, firmware, name, ip, mask, gateway, ipv6, prefix, dhcp,
 * account, password, udp.address, udp.port, http.port, ports, console (the
 * pseudo-terminal the console talks on; no console without it).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandInSwitch {

    /** The switch's state; every side reads and changes it under this object's lock. */
    public String wwn = "10:00:00:05:1e:00:00:01";
    public String model = "71.2";
    public String firmware = "v7.4.2";
    public String name = "standin";
    public String ip = "127.0.0.2";
    public String mask = "255.0.0.0";
    public String gateway = "127.0.0.1";
    public String ipv6 = null;
    public int prefix = 0;
    public boolean dhcp = false;
    public String account = "admin";
    public String password = "password";
    /** Whether the factory password is still in force. */
    public boolean defaultPassword = true;

    private final Properties settings = new Properties();
    private DatagramSocket udp;
    private Thread udpThread;
    public StandInWeb web;
    private StandInConsole console;

    public StandInSwitch(Properties initial) {
        settings.putAll(initial);
        wwn = settings.getProperty("wwn", wwn).toLowerCase();
        model = settings.getProperty("model", model);
        firmware = settings.getProperty("firmware", firmware);
        name = settings.getProperty("name", name);
        ip = settings.getProperty("ip", ip);
        mask = settings.getProperty("mask", mask);
        gateway = settings.getProperty("gateway", gateway);
        ipv6 = settings.getProperty("ipv6", ipv6);
        prefix = Integer.parseInt(settings.getProperty("prefix", "" + prefix));
        dhcp = Boolean.parseBoolean(settings.getProperty("dhcp", "" + dhcp));
        account = settings.getProperty("account", account);
        password = settings.getProperty("password", password);
        defaultPassword = password.equals("password");
    }

    public String setting(String key, String def) {
        return settings.getProperty(key, def);
    }

    /** Starts every side of the switch. */
    public void start() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress(
                InetAddress.getByName(setting("udp.address", "127.0.0.1")),
                Integer.parseInt(setting("udp.port", "52357"))));
        udpThread = new Thread(this::serveUdp, "standin-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        web = new StandInWeb(this, Integer.parseInt(setting("http.port", "80")));
        web.follow();
        if (setting("console", null) != null) {
            console = new StandInConsole(this, setting("console", null));
            console.start();
        }
    }

    /** Stops every side; the UDP port is free again when it returns. */
    public void stop() {
        if (udp != null) {
            udp.close();
            try {
                udpThread.join(5000); // the socket is released once its receive has ended
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (web != null) {
            web.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    public synchronized String currentIp() {
        return ip;
    }

    /** The switch type as a number: the model without its revision. */
    public String switchType() {
        return model.split("\\.")[0];
    }

    public synchronized boolean checkPassword(String p) {
        return password.equals(p);
    }

    public synchronized boolean isDefaultPassword() {
        return defaultPassword;
    }

    /** Puts a new password in force; the factory one is then no longer. */
    public synchronized void setPassword(String p) {
        password = p;
        defaultPassword = false;
    }

    /** Accounts other than the admin one that may log in to Web Tools. */
    public final java.util.Set<String> enabledAccounts = new java.util.HashSet<String>();

    public synchronized void enableAccount(String name) {
        enabledAccounts.add(name);
    }

    public synchronized void setName(String n) {
        name = n;
    }

    public synchronized void setIPv6(String address, int prefixLength) {
        ipv6 = address;
        prefix = prefixLength;
    }

    /** Whether the firmware version (e.g. v6.1.0) is below major.minor. */
    public synchronized boolean firmwareBelow(int major, int minor) {
        String[] v = firmware.replaceAll("[^0-9.]", "").split("\\.");
        int ma = Integer.parseInt(v[0]);
        int mi = v.length > 1 ? Integer.parseInt(v[1]) : 0;
        return ma < major || (ma == major && mi < minor);
    }

    /** Sets the IPv4 configuration; the web server follows the new address. */
    public void setIPv4(String newIp, String newMask, String newGateway) {
        synchronized (this) {
            ip = newIp;
            mask = newMask;
            gateway = newGateway;
        }
        if (web != null) {
            try {
                web.follow();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- UDP side

    private void serveUdp() {
        byte[] buf = new byte[65536];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                DatagramPacket reply = answerUdp(p);
                if (reply != null) {
                    udp.send(reply);
                }
            } catch (Exception e) {
                if (!udp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads opcode, then fields of length (2 bytes), type (1 byte) and data.
     * @return the answer, to the sender at the port of field 3, or null for none
     */
    private DatagramPacket answerUdp(DatagramPacket request) throws Exception {
        byte[] b = request.getData();
        int len = request.getLength();
        int opcode = b[0];
        String reqWwn = null;
        String xml = null;
        int replyPort = 0;
        for (int off = 1; off + 3 <= len;) {
            int flen = ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
            int type = b[off + 2];
            off += 3;
            if (flen == 0 || off + flen > len) {
                break;
            }
            if (type == 1) {
                reqWwn = wwnString(b, off, flen);
            } else if (type == 3) {
                replyPort = ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
            } else if (type == 2) {
                xml = new String(b, off, flen, "UTF-8");
            }
            off += flen;
        }
        if (reqWwn == null || !reqWwn.equalsIgnoreCase(wwn) || replyPort == 0) {
            return null;
        }
        byte[] reply = null;
        if (opcode == 1) {
            reply = packet(2, instanceResponse("GetInstance"));
        } else if (opcode == 3 && xml != null) {
            applySetInstance(xml);
            reply = packet(4, instanceResponse("SetInstance"));
        }
        return reply == null ? null : new DatagramPacket(reply, reply.length, request.getAddress(), replyPort);
    }

    private static String wwnString(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b[off + i] & 0xff));
        }
        return sb.toString();
    }

    private byte[] packet(int opcode, String xml) throws IOException {
        String[] parts = wwn.split(":");
        byte[] w = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            w[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(opcode);
        field(out, 1, w);
        field(out, 2, xml.getBytes("UTF-8"));
        out.write(0);
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, int type, byte[] data) throws IOException {
        out.write(data.length >> 8);
        out.write(data.length & 0xff);
        out.write(type);
        out.write(data);
    }

    /** The switch's current values as a CAL XML Response of class Obroren_Switch. */
    private synchronized String instanceResponse(String opcode) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n");
        sb.append("<Response opcode=\"").append(opcode).append("\" objectCount=\"1\">\n");
        sb.append("<Class name=\"Obroren_Switch\">\n");
        List<String> ips = new ArrayList<String>();
        ips.add(ip);
        if (ipv6 != null && ipv6.length() > 0) {
            ips.add(ipv6 + "/" + prefix);
        }
        property(sb, "OutBandIPAddressList", ips.toArray(new String[0]));
        property(sb, "OutBandMask", mask);
        property(sb, "Gateway", gateway);
        property(sb, "DHCP", dhcp ? "1" : "0");
        property(sb, "Model", model);
        property(sb, "FirmwareVersion", firmware);
        property(sb, "CreationClassName", "Obroren_Switch");
        property(sb, "Name", wwn);
        sb.append("</Class>\n</Response>\n");
        return sb.toString();
    }

    private static void property(StringBuilder sb, String name, String... values) {
        sb.append("<Property name=\"").append(name).append("\" type=\"string\" encoding=\"none\">");
        for (String v : values) {
            sb.append("<Value>").append(v == null ? "" : v).append("</Value>");
        }
        sb.append("</Property>\n");
    }

    /** Applies OutBandIPAddressList, OutBandMask, Gateway and DHCP of a SetInstance request. */
    private void applySetInstance(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        NodeList props = doc.getElementsByTagName("Property");
        String newIp = ip, newMask = mask, newGateway = gateway;
        synchronized (this) {
            for (int i = 0; i < props.getLength(); i++) {
                Element p = (Element) props.item(i);
                List<String> values = new ArrayList<String>();
                NodeList vs = p.getElementsByTagName("Value");
                for (int j = 0; j < vs.getLength(); j++) {
                    values.add(vs.item(j).getTextContent().trim());
                }
                String first = values.isEmpty() ? "" : values.get(0);
                switch (p.getAttribute("name")) {
                case "OutBandIPAddressList":
                    for (String v : values) {
                        if (v.contains(":") && v.contains("/")) {
                            ipv6 = v.substring(0, v.indexOf('/'));
                            prefix = Integer.parseInt(v.substring(v.indexOf('/') + 1));
                        } else if (v.length() > 0) {
                            newIp = v;
                        }
                    }
                    break;
                case "OutBandMask":
                    if (first.length() > 0) {
                        newMask = first;
                    }
                    break;
                case "Gateway":
                    newGateway = first;
                    break;
                case "DHCP":
                    dhcp = first.equals("1");
                    break;
                default:
                    break;
                }
            }
        }
        setIPv4(newIp, newMask, newGateway);
    }

    // ---------------------------------------------------------------- start

    public static void main(String[] args) throws Exception {
        Properties initial = new Properties();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) {
                initial.setProperty(a.substring(0, eq), a.substring(eq + 1));
            } else {
                try (InputStream in = new FileInputStream(a)) {
                    initial.load(in);
                }
            }
        }
        StandInSwitch sw = new StandInSwitch(initial);
        sw.start();
        System.out.println("Stand-in switch " + sw.wwn + " at " + sw.ip + " (UDP "
                + sw.setting("udp.address", "127.0.0.1") + ":" + sw.setting("udp.port", "52357")
                + ", HTTP port " + sw.setting("http.port", "80")
                + (sw.setting("console", null) != null ? ", console " + sw.setting("console", null) : "") + ")");
        Thread.currentThread().join();
    }
}
