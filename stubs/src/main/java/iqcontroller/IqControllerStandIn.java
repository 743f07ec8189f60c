// Stand-in for iQ controllers on a CNC/gateway: answers the driver's frames from a data file (see README).
package iqcontroller;

import java.io.*;
import java.net.*;
import java.util.*;

/**
 * Loads a whitespace-separated data file of cnc, lan, device, item, zone and event lines into
 * per-device maps keyed "lan:os", then listens on the loopback address. Each accepted connection
 * runs on its own daemon thread, is sent a who-is frame first, and has its incoming bytes, with
 * the high bit stripped, gathered between STX and ETX into frames. Frames are handled one at a
 * time under the instance lock. The first four hex digits give lan and outstation, with lan 0
 * taken as the first listed lan, and the fifth character picks the command. C, L, R, M and P
 * answer from the loaded data, W changes items or zone times (checking an encoded PIN when the
 * device has one), and any other letter gets NAK. Each reply reuses three bytes of the request and
 * carries a checksum, and long replies are split across several packets; close stops accepting,
 * waits up to a second for the accept thread, then closes every open connection.
 */
public class IqControllerStandIn {
    private static final int STX = 2, ETX = 3, ENQ = 5, ACK = 6, DATA = 12, NAK = 21;

    private static class Device {
        int lan, os, model;
        String ident, version, pin;
        final Map<String, String> items = new LinkedHashMap<String, String>();       // "S1(V)" -> "21.5"
        final Map<String, String> zones = new LinkedHashMap<String, String>();       // "Z1" -> label
        final Map<String, List<String>> events = new HashMap<String, List<String>>(); // "Z1,3" -> on/off times
    }

    private final ServerSocket server;
    private final List<Socket> sockets = new ArrayList<Socket>();
    private final List<Integer> lans = new ArrayList<Integer>();
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private int cnc;
    private Thread acceptThread;

    public static void main(String[] args) throws Exception {
        IqControllerStandIn s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("listening " + s.getPort());
        System.out.flush();
        Thread.currentThread().join(); // runs until the process is stopped
    }

    public static IqControllerStandIn start(int port, String dataFile) throws IOException {
        final IqControllerStandIn s = new IqControllerStandIn(port, dataFile);
        s.acceptThread = daemon(() -> s.acceptLoop(), "iq-accept");
        return s;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private IqControllerStandIn(int port, String dataFile) throws IOException {
        load(dataFile);
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() {
        quietClose(server);
        try {
            acceptThread.join(1000); // the port is released once the blocked accept has returned
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (sockets) {
            for (Socket c : sockets) quietClose(c);
            sockets.clear();
        }
    }

    private static void quietClose(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] t = line.split("\\s+");
                if (t[0].equals("cnc")) {
                    cnc = Integer.parseInt(t[1]);
                } else if (t[0].equals("lan")) {
                    lans.add(Integer.parseInt(t[1]));
                } else if (t[0].equals("device")) {
                    Device d = new Device();
                    d.lan = Integer.parseInt(t[1]);
                    d.os = Integer.parseInt(t[2]);
                    d.ident = t[3];
                    d.model = Integer.parseInt(t[4]);
                    d.version = t[5];
                    d.pin = t.length > 6 ? t[6] : null;
                    devices.put(d.lan + ":" + d.os, d);
                } else if (t[0].equals("item")) {
                    String text = line.split("\\s+", 4)[3];
                    int eq = text.indexOf('=');
                    device(t, line).items.put(text.substring(0, eq), text.substring(eq + 1));
                } else if (t[0].equals("zone")) {
                    device(t, line).zones.put(t[3], line.split("\\s+", 5)[4]);
                } else if (t[0].equals("event")) {
                    List<String> times = new ArrayList<String>();
                    for (int i = 5; i < t.length; i++) times.addAll(Arrays.asList(t[i].split("-")));
                    device(t, line).events.put(t[3] + "," + t[4], times);
                } else {
                    throw new IOException("bad line in " + file + ": " + line);
                }
            }
        }
    }

    private Device device(String[] t, String line) throws IOException {
        Device d = devices.get(Integer.parseInt(t[1]) + ":" + Integer.parseInt(t[2]));
        if (d == null) throw new IOException("no device line before: " + line);
        return d;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket c = server.accept();
                synchronized (sockets) {
                    sockets.add(c);
                }
                daemon(() -> serve(c), "iq-connection");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            byte[] who = {STX, 0, 0, 'w', '0', '0', ENQ, '0', '0', 0, ETX};
            who[9] = check(who, 1, 9);
            out.write(who);
            out.flush();
            ByteArrayOutputStream frame = null;
            int b;
            while ((b = in.read()) >= 0) {
                b &= 0x7F;
                if (b == STX) frame = new ByteArrayOutputStream();
                else if (frame != null && b != ETX) frame.write(b);
                else if (frame != null) {
                    handle(frame.toByteArray(), out);
                    frame = null;
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            quietClose(c);
            synchronized (sockets) {
                sockets.remove(c);
            }
        }
    }

    // f holds the bytes between STX and ETX.
    private synchronized void handle(byte[] f, OutputStream out) throws IOException {
        String text = new String(f, "ISO-8859-1");
        if (f.length >= 3 && f[0] == 0 && f[1] == 0 && f[2] == 'w') {
            System.out.println("who-is answer: " + show(text));
            return;
        }
        if (f.length < 7 || !text.substring(0, 4).matches("[0-9A-Fa-f]{4}")) {
            System.out.println("bad frame: " + show(text));
            return;
        }
        int lan = Integer.parseInt(text.substring(0, 2), 16), os = Integer.parseInt(text.substring(2, 4), 16);
        if (lan == 0 && !lans.isEmpty()) lan = lans.get(0);
        char letter = text.charAt(4);
        String payload = text.substring(7);
        System.out.println(letter + " " + lan + ":" + os + " " + show(payload));
        Device d = devices.get(lan + ":" + os);
        String data = "";
        int code = DATA;
        if (letter == 'C') {
            data = "C(N=" + cnc + ")";
        } else if (letter == 'L') {
            data = learn(payload, lan, d);
        } else if (letter == 'R' && d != null) {
            data = read(d, payload);
        } else if (letter == 'M' && d != null) {
            StringBuilder sb = new StringBuilder();
            for (String group : split(payload)) {
                int open = group.indexOf('(');
                if (open < 0 || !group.endsWith(")")) continue;
                String item = group.substring(0, open);
                for (String a : split(group.substring(open + 1, group.length() - 1))) {
                    String one = read(d, item + "(" + a + ")");
                    if (!one.isEmpty()) sb.append(sb.length() > 0 ? "," : "").append(one);
                }
            }
            data = sb.toString();
        } else if (letter == 'P' && d != null && payload.equals("Z")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> z : d.zones.entrySet()) {
                sb.append(sb.length() > 0 ? "," : "").append(z.getKey()).append("($A=\"").append(z.getValue()).append("\")");
            }
            data = sb.toString();
        } else if (letter == 'W') {
            code = write(d, payload) ? ACK : NAK;
        } else if (letter != 'R' && letter != 'M' && letter != 'P') {
            code = NAK;
        }
        answer(out, f, code, data);
    }

    private String learn(String p, int lan, Device d) {
        if (p.equals("2")) {
            return d == null ? "" : "D(I=\"" + d.ident + "\",M=" + d.model + ",V=\"" + d.version + "\")";
        }
        int[] map = new int[16];
        if (p.equals("0")) {
            for (int l : lans) if (l < 128) map[l / 8] |= 1 << (l % 8);
        } else if (p.equals("1")) {
            for (Device x : devices.values()) if (x.lan == lan && x.os < 128) map[x.os / 8] |= 1 << (x.os % 8);
        } else {
            return "";
        }
        StringBuilder sb = new StringBuilder("L(B=");
        for (int b : map) sb.append(hex2(b));
        return sb.append(')').toString();
    }

    private String read(Device d, String p) {
        int open = p.indexOf('(');
        if (open < 0 || !p.endsWith(")")) return "";
        String item = p.substring(0, open), attrs = p.substring(open + 1, p.length() - 1);
        StringBuilder sb = new StringBuilder();
        if (item.matches("Z\\d+,\\d+")) { // IQ2 zone day: Z1,3(E,F,G,H,I,J)
            if (!d.zones.containsKey(item.substring(0, item.indexOf(',')))) return "";
            List<String> asked = split(attrs);
            List<String> times = d.events.getOrDefault(item, Collections.<String>emptyList());
            for (int i = 0; i < times.size() && i < 6; i++) {
                String a = String.valueOf((char) ('E' + i));
                if (asked.contains(a)) sb.append(sb.length() > 0 ? "," : "").append(a).append('=').append(times.get(i));
            }
            return item + "(" + sb + ")";
        }
        if (attrs.matches("W\\d+\\(P\\(.*\\)\\)")) { // IQ3 zone day: Z1(W3(P(T)))
            if (!d.zones.containsKey(item)) return "";
            String day = attrs.substring(1, attrs.indexOf('('));
            for (String t : d.events.getOrDefault(item + "," + day, Collections.<String>emptyList())) sb.append(sb.length() > 0 ? "," : "").append("T=").append(t);
            return item + "(W" + day + "(P(" + sb + ")))";
        }
        for (String a : split(attrs)) {
            String v = d.items.get(item + "(" + a + ")");
            if (v != null) sb.append(sb.length() > 0 ? "," : "").append(a).append('=').append(v);
        }
        return sb.length() == 0 ? "" : item + "(" + sb + ")";
    }

    private boolean write(Device d, String p) {
        if (d == null) return false;
        String pin = null;
        if (p.length() > 0 && p.charAt(0) == 30) {
            if (p.length() < 7) return false;
            pin = p.substring(1, 7);
            int i = 7;
            while (i < p.length() && p.charAt(i) == '\\') i++;
            p = p.substring(i);
        }
        if (d.pin != null && !encodePin(d.pin).equals(pin)) return false;
        int open = p.indexOf('(');
        if (open <= 0 || !p.endsWith(")")) return false;
        String item = p.substring(0, open), body = p.substring(open + 1, p.length() - 1);
        if (body.matches("W\\d+\\(P\\(.*\\)\\)")) { // IQ3 zone day
            if (!d.zones.containsKey(item)) return false;
            List<String> times = new ArrayList<String>();
            for (String t : split(body.substring(body.indexOf("P(") + 2, body.length() - 2))) {
                if (!t.startsWith("T=")) return false;
                times.add(t.substring(2));
            }
            d.events.put(item + "," + body.substring(1, body.indexOf('(')), times);
            return true;
        }
        Map<String, String> pairs = new TreeMap<String, String>();
        for (String pair : split(body)) {
            int eq = pair.indexOf('=');
            if (eq <= 0) return false;
            pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (item.matches("Z\\d+,\\d+")) { // IQ2 zone day, times sorted by E..J
            if (!d.zones.containsKey(item.substring(0, item.indexOf(',')))) return false;
            d.events.put(item, new ArrayList<String>(pairs.values()));
            return true;
        }
        boolean clock = item.equals("T") || item.equals("T1");
        for (String a : pairs.keySet()) {
            if (!clock && !d.items.containsKey(item + "(" + a + ")")) return false;
        }
        for (Map.Entry<String, String> e : pairs.entrySet()) d.items.put(item + "(" + e.getKey() + ")", e.getValue());
        if (clock) System.out.println("clock " + d.lan + ":" + d.os + " " + p);
        return true;
    }

    // Sends data, split after a top-level ')' into packets of at most 60 bytes when longer.
    private static void answer(OutputStream out, byte[] req, int code, String data) throws IOException {
        List<String> parts = new ArrayList<String>();
        int start = 0, last = 0, depth = 0;
        boolean quoted = false;
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            if (ch == '"') quoted = !quoted;
            else if (!quoted && ch == '(') depth++;
            else if (!quoted && ch == ')' && --depth == 0) {
                if (i + 1 - start > 60 && last > start) {
                    parts.add(data.substring(start, last));
                    start = last;
                }
                last = i + 1;
            }
        }
        parts.add(data.substring(start));
        for (int n = 0; n < parts.size(); n++) {
            int status = parts.size() == 1 ? 0 : n < parts.size() - 1 ? 1 : 4;
            String p = parts.get(n); // letter and counter as received
            byte[] b = ((char) STX + "00" + new String(req, 4, 3, "US-ASCII") + (char) code + hex2(p.length()) + p
                    + (char) status + "?" + (char) ETX).getBytes("US-ASCII");
            b[b.length - 2] = check(b, 1, b.length - 2); // replaces the '?'
            out.write(b);
        }
        out.flush();
    }

    private static byte check(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += b[i] & 0xFF;
        return (byte) (0x40 | (sum & 0x3F));
    }

    private static String encodePin(String pin) {
        while (pin.length() < 4) pin = "0" + pin;
        int len = pin.length(), i1 = 0, j = 0, k = 0, l = 0;
        for (int pos = 0; pos < len; pos++) {
            int d = pin.charAt(pos) - '0';
            j += (len - pos) * d;
            k += (pos + 1) * d;
            l += d;
            i1 = (i1 + (pos + 1) * 3) % 16;
        }
        int[] h = {(i1 + k / 16) % 16, k % 16, (i1 + j / 16) % 16, j % 16, (len * 3 + l / 16) % 16, l % 16};
        StringBuilder sb = new StringBuilder();
        for (int x : h) sb.append(Character.toUpperCase(Character.forDigit(x, 16)));
        return sb.toString();
    }

    // Splits at commas outside brackets and quotes.
    private static List<String> split(String s) {
        List<String> r = new ArrayList<String>();
        int depth = 0, from = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"') quoted = !quoted;
            else if (!quoted && ch == '(') depth++;
            else if (!quoted && ch == ')') depth--;
            else if (!quoted && depth == 0 && ch == ',') {
                r.add(s.substring(from, i));
                from = i + 1;
            }
        }
        if (!s.isEmpty()) r.add(s.substring(from));
        return r;
    }

    private static String hex2(int n) {
        return String.format("%02X", n);
    }

    private static String show(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch < 32) sb.append('<').append((int) ch).append('>');
            else sb.append(ch);
        }
        return sb.toString();
    }
}
