// Stand-in for the app's backend server: an HTTP/1.1 server that is also the JVM's HTTP(S) proxy, routing by path alone.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class Backend {
    private static ServerSocket server;
    private static SSLContext ssl;
    private static File uploads;

    public static synchronized int start(int port) {
        if (server != null) return server.getLocalPort();
        try {
            server = new ServerSocket(port);
            uploads = Files.createTempDirectory("stand-in-uploads").toFile();
        } catch (IOException e) { throw new RuntimeException(e); }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "stand-in-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) { return; }
            }
        }, "stand-in-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Starts the stand-in and points this JVM's HTTP and HTTPS traffic at it (proxy settings, trust of its certificate). */
    public static synchronized int startAndPoint() {
        int port = start(0);
        String p = String.valueOf(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "");
        try {
            File ks = keyStoreFile();
            System.setProperty("javax.net.ssl.trustStore", ks.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
        } catch (Exception e) { throw new RuntimeException(e); }
        return port;
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("stand-in backend on port " + port);
        Thread.currentThread().join();
    }

    private static File keyStoreFile() throws IOException {
        File f = new File("stubs/backend/stand-in.p12");
        if (f.isFile()) return f;
        f = File.createTempFile("stand-in", ".p12");
        try (InputStream in = Backend.class.getResourceAsStream("stand-in.p12")) { Files.write(f.toPath(), in.readAllBytes()); }
        return f;
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile())) { ks.load(in, "changeit".toCharArray()); }
        return ks;
    }

    private static synchronized SSLContext ssl() throws Exception {
        if (ssl == null) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), "changeit".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        return ssl;
    }

    private static void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            String line = readLine(in);
            if (line == null) return;
            if (line.startsWith("CONNECT ")) {
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) { }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = line.split(" ")[1].split(":")[0];
                SSLSocket t = (SSLSocket) ssl().getSocketFactory().createSocket(sock, host, sock.getPort(), true);
                t.setUseClientMode(false);
                t.startHandshake();
                in = t.getInputStream();
                out = t.getOutputStream();
                line = readLine(in);
                if (line == null) return;
            }
            handle(line, in, out);
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8);
    }

    private static void handle(String line, InputStream in, OutputStream out) throws IOException {
        Request req = new Request();
        String[] parts = line.split(" ");
        req.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int i = h.indexOf(':');
            if (i > 0) req.headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
        }
        int i = target.indexOf("://");
        if (i >= 0) {
            int j = target.indexOf('/', i + 3);
            target = j < 0 ? "/" : target.substring(j);
        }
        int q = target.indexOf('?');
        req.path = decode(q < 0 ? target : target.substring(0, q), false).replaceAll("/{2,}", "/");
        if (req.path.startsWith("/app/")) req.path = "/v15" + req.path.substring(4);
        if (q >= 0) params(target.substring(q + 1), req.query);
        if ("100-continue".equalsIgnoreCase(req.header("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        byte[] body = body(req, in);
        byte[] reply;
        String ctype = "application/json;charset=UTF-8";
        int status = 200;
        try {
            String type = req.header("content-type") == null ? "" : req.header("content-type");
            if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            else if (body.length > 0) params(new String(body, StandardCharsets.UTF_8), req.form);
            String p = req.path, lower = p.toLowerCase();
            int m = p.indexOf("/Mobile/Index/");
            if (m >= 0 && !p.contains("/Mobile/Index/video")) reply = bytes(MobileApi.handle(p.substring(m + 14).split("/")[0], req));
            else if (lower.matches(".*\\.(jpg|jpeg|png|gif)$")) { reply = image(p); ctype = reply[0] == (byte) 0x89 ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg"; }
            else if (p.equals("/stand-in/sms")) reply = bytes(Request.json(MobileApi.smsCode(req.p("phone"))));
            else if (p.startsWith("/v15/") && !lower.contains("/user/index/")) reply = bytes(V15Api.handle(req));
            else { reply = bytes(html(req)); ctype = "text/html;charset=UTF-8"; }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = bytes(String.valueOf(e));
            ctype = "text/plain;charset=UTF-8";
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + ctype
                + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!req.method.equals("HEAD")) out.write(reply);
        out.flush();
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static byte[] body(Request req, InputStream in) throws IOException {
        if ("chunked".equalsIgnoreCase(req.header("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) { }
            return b.toByteArray();
        }
        String len = req.header("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }

    /** Lenient URL decoding: %XX escapes and raw UTF-8 both; '+' is a space in query/form text. */
    static String decode(String s, boolean plus) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else o.write(plus && b[i] == '+' ? ' ' : b[i]);
        }
        return o.toString(StandardCharsets.UTF_8);
    }

    private static void params(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = decode(e < 0 ? kv : kv.substring(0, e), true);
            if (!into.containsKey(k)) into.put(k, e < 0 ? "" : decode(kv.substring(e + 1), true));
        }
    }

    private static void multipart(byte[] body, String boundary, Request req) throws IOException {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String heads = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hEnd + 4, next - 2);
            String name = attr(heads, "name"), file = attr(heads, "filename");
            if (file == null) req.form.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            else {
                String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg";
                File f = File.createTempFile("upload", ext, uploads);
                Files.write(f.toPath(), data);
                String key = name;
                for (int n = 2; req.files.containsKey(key); n++) key = name + "#" + n;
                req.files.put(key, f);
            }
            pos = next;
        }
    }

    private static String attr(String heads, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(heads);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Web pages (/User/Index/..., /user/..., video): a plain page titled by the path, showing the rows its parameters name. */
    private static String html(Request req) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(req.path))
                .append("</title></head><body><h1>").append(esc(req.path)).append("</h1>");
        String[] seg = req.path.split("/");
        Map<String, String> ps = new java.util.HashMap<>();
        for (int i = 1; i + 1 < seg.length; i++) ps.put(seg[i], seg[i + 1]);
        String[][] refs = {{"aid", "activities"}, {"localeid", "locales"}, {"shopid", "shops"}, {"subject_id", "subjects"}, {"uid", "users"}};
        for (String[] r : refs) {
            String id = req.p(r[0]) != null ? req.p(r[0]) : ps.get(r[0]);
            Map<String, Object> row = id == null ? null : Store.find(r[1], "id", id.replace(",", ""));
            if (row == null) continue;
            b.append("<h2>").append(esc(String.valueOf(row.getOrDefault("name", row.getOrDefault("other_name", r[0] + " " + row.get("id"))))))
                    .append("</h2><dl>");
            for (Map.Entry<String, Object> e : row.entrySet())
                if (!e.getKey().equals("password")) b.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(String.valueOf(e.getValue()))).append("</dd>");
            b.append("</dl>");
        }
        b.append("<ul>");
        for (Map.Entry<String, String> e : req.query.entrySet()) b.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        return b.append("</ul></body></html>").toString();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** Server path under which an uploaded file is served back. */
    public static String pathOf(File upload) { return "/Uploads/up/" + upload.getName(); }

    private static byte[] image(String path) throws IOException {
        if (path.startsWith("/Uploads/up/")) {
            File f = new File(uploads, path.substring(12));
            if (f.isFile()) return Files.readAllBytes(f.toPath());
        }
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040, w = 64, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
