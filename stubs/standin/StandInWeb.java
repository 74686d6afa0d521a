/*
 * Stand-in for a Fibre Channel switch's web server (part of the stand-in
 * switch, see StandInSwitch). It listens on the switch's current IPv4 address
 * only, at the HTTP port given (http.port, 80 by default), moves when that
 * address changes, and serves from the switch's one state the pages that
 * EZSwitchSetup, PushLocFile and the Web Tools parts read and write, in the
 * --BEGIN/--END block format. Security is OFF: the logins are Custom_Basic.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInWeb {

    private final StandInSwitch sw;
    private final int port;
    private HttpServer server;
    private String boundIp;

    /** RANDOMs handed out by SecInfo.html and not used yet. */
    private final Set<String> randoms = new HashSet<String>();
    /** Session tokens of live logins. */
    private final Set<String> tokens = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();

    /** Resources received by ResourceDownload.html, by name. */
    public final Map<String, byte[]> resources = new HashMap<String, byte[]>();

    public StandInWeb(StandInSwitch sw, int port) {
        this.sw = sw;
        this.port = port;
    }

    /** (Re)binds the server to the switch's current IPv4 address. */
    public synchronized void follow() throws IOException {
        String ip = sw.currentIp();
        if (ip.equals(boundIp) && server != null) {
            return;
        }
        stop();
        server = HttpServer.create(new InetSocketAddress(ip, port), 16);
        server.createContext("/", this::handle);
        server.start();
        boundIp = ip;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            boundIp = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String page = ex.getRequestURI().getPath();
            page = page.substring(page.lastIndexOf('/') + 1);
            String query = ex.getRequestURI().getQuery();
            String body = read(ex.getRequestBody());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = (auth != null && auth.indexOf(' ') > 0) ? auth.substring(auth.indexOf(' ') + 1).trim() : null;
            String reply;
            switch (page) {
            case "SecInfo.html":
                reply = secInfo();
                break;
            case "Authenticate.html":
                reply = authenticate(token);
                break;
            case "resjar.properties":
                reply = "version=" + sw.firmware + "\n";
                break;
            case "NewSwitch.html":
                reply = block("SWITCH INFORMATION", "swFWVersion=" + sw.firmware, "swType=" + sw.switchType(),
                        "swMode=0", "maxPort=" + sw.setting("ports", "24"), "subSwitch=0", "worldname=" + sw.wwn);
                break;
            case "HaCp.html":
                reply = block("CP", "cpName=" + sw.name, "cpStatus=Active", "haEvent=none", "haEventTime=none");
                break;
            case "":
            case "index.html":
                reply = "<html><head><title>" + sw.name + "</title></head><body>" + sw.name + "</body></html>\n";
                break;
            default:
                if (!isLive(token)) {
                    ex.getResponseHeaders().add("WWW-Authenticate", "Custom_Basic realm=" + realm());
                    ex.getResponseHeaders().add("AuthError", "E11");
                    send(ex, 401, "Not authenticated\n");
                    return;
                }
                reply = authenticated(page, query, body, token);
            }
            if (reply == null) {
                send(ex, 404, "Not found\n");
            } else {
                send(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, e.toString());
        }
    }

    /** The pages that need a live login. */
    private String authenticated(String page, String query, String body, String token) {
        switch (page) {
        case "session.html":
            return block("SESSION", "valid=yes", "username=" + sw.account);
        case "Logout.html":
            synchronized (this) {
                tokens.remove(token);
            }
            return block("LOGOUT", "logout=yes");
        case "ResourceDownload.html":
            return resourceDownload(body);
        case "UserAccount.html":
            return userAccount(body);
        default:
            return null;
        }
    }

    /** UserAccount= block: action=passwd (name, oldPassword, newPassword) or action=enable (name). */
    private String userAccount(String body) {
        String data;
        try {
            data = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
        } catch (IOException e) {
            return block("USERACCOUNT", "ErrorCode=1", "ErrorMessage=Bad request");
        }
        String action = value(data, "action=");
        String name = value(data, "name=");
        if ("enable".equals(action)) {
            sw.enableAccount(name);
            return block("USERACCOUNT", "rc=0");
        }
        if (!"passwd".equals(action) || !sw.account.equals(name)) {
            return block("USERACCOUNT", "ErrorCode=4", "ErrorMessage=No such account");
        }
        if (!sw.checkPassword(value(data, "oldPassword="))) {
            return block("USERACCOUNT", "ErrorCode=8", "ErrorMessage=The old password is not correct");
        }
        sw.setPassword(value(data, "newPassword="));
        return block("USERACCOUNT", "rc=0");
    }

    private String realm() {
        return "FC Switch " + sw.name;
    }

    private String secInfo() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        String r = Base64.getEncoder().encodeToString(b).replace('+', 'a').replace('/', 'b').replace("=", "");
        synchronized (this) {
            randoms.add(r);
        }
        return block("SECINFO", "SECURITY=OFF", "REALM=" + realm(), "RANDOM=" + r, "AUTHVERSION=1",
                "switchType=" + sw.switchType());
    }

    /** Checks base64(user:password:RANDOM) against the account and the RANDOMs handed out. */
    private String authenticate(String token) {
        String[] cred = new String[0];
        if (token != null) {
            try {
                cred = new String(Base64.getDecoder().decode(token), "ISO-8859-1").split(":", 3);
            } catch (Exception e) {
                cred = new String[0];
            }
        }
        if (cred.length < 3) {
            return block("AUTHENTICATE", "authenticated=no", "errCode=E10");
        }
        String user = cred[0], password = cred[1], rnd = cred[2];
        synchronized (this) {
            if (!randoms.remove(rnd)) {
                return block("AUTHENTICATE", "authenticated=no", "errCode=E9");
            }
        }
        if (!user.equals(sw.account)) {
            return block("AUTHENTICATE", "authenticated=no", "errCode=E4");
        }
        if (!sw.checkPassword(password)) {
            return block("AUTHENTICATE", "authenticated=no", "errCode=E8");
        }
        // AUTHVERSION 1: the session token is base64(user:xxx:RANDOM)
        String session = Base64.getEncoder().encodeToString((user + ":xxx:" + rnd).getBytes());
        synchronized (this) {
            tokens.add(session);
        }
        return block("AUTHENTICATE", "authenticated=yes", "username=" + user, "userrole=admin");
    }

    public synchronized boolean isLive(String token) {
        return token != null && tokens.contains(token);
    }

    /** Keeps the resource of a ResourceDownload= block if its content matches its size. */
    private String resourceDownload(String body) {
        String data = body;
        try {
            if (data.startsWith("ResourceDownload=")) {
                data = URLDecoder.decode(data.substring("ResourceDownload=".length()), "UTF-8");
            }
        } catch (IOException e) {
            return block("RESPONSE", "ErrorCode=1", "ErrorMessage=Bad request");
        }
        String name = value(data, "Name=");
        String size = value(data, "Size=");
        int from = data.indexOf("BEGIN CONTENT");
        int to = data.indexOf("----END CONTENT");
        if (name == null || size == null || from < 0 || to < from) {
            return block("RESPONSE", "ErrorCode=1", "ErrorMessage=Incomplete resource");
        }
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(data.substring(data.indexOf('\n', from) + 1, to).trim());
        } catch (IllegalArgumentException e) {
            return block("RESPONSE", "ErrorCode=2", "ErrorMessage=Content is not base64");
        }
        if (content.length != Integer.parseInt(size.trim())) {
            return block("RESPONSE", "ErrorCode=3",
                    "ErrorMessage=Content of " + name + " has " + content.length + " bytes, not " + size.trim());
        }
        synchronized (resources) {
            resources.put(name.trim(), content);
        }
        return block("RESPONSE", "ErrorCode=0");
    }

    private static String value(String data, String key) {
        for (String line : data.split("\n")) {
            if (line.startsWith(key)) {
                return line.substring(key.length());
            }
        }
        return null;
    }

    static String block(String name, String... lines) {
        StringBuilder sb = new StringBuilder("--BEGIN ").append(name).append('\n');
        for (String l : lines) {
            sb.append(l).append('\n');
        }
        return sb.append("--END ").append(name).append("\n").toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("ISO-8859-1");
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", "text/html");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
