// Stand-in for the app's outside servers (every *.example host the code names). It runs on loopback inside the
// test or start JVM and is reached through the JVM's proxy setting (http.proxyHost/https.proxyHost), which both
// OkHttp and HttpURLConnection read: without that setting the app goes to the hosts its code names. For https it
// answers CONNECT with a certificate for the host, made here and signed by its own authority, which the JVM's trust
// store setting names. Requests go to the routes of Routes.install; what no route answers is served from the data
// files under stubs/server/data/<host>/<path>, else 404.
package standin;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class StandInServer {
    /** One request as the server read it. */
    public static final class Request {
        public String method, host, path, query = "";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** multipart parts: name -> content (file parts too) */
        public final Map<String, byte[]> parts = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) { return params.get(name); }
        public String bodyText() { return new String(body, StandardCharsets.UTF_8); }
        @Override public String toString() { return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + " " + params; }
    }

    public static final class Response {
        public final int status; public final String type; public final byte[] body;
        public Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Response json(String json) { return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8)); }
        public static Response status(int status) { return new Response(status, "text/plain", new byte[0]); }
    }

    public interface Handler { Response handle(Request request) throws Exception; }

    private static StandInServer instance;
    public final List<Request> log = new CopyOnWriteArrayList<>();
    /** While set, the phone is offline: every connection, new or kept alive, is dropped unanswered. */
    public volatile boolean offline;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    private final Path data;
    private final ServerSocket socket;
    private final KeyPair caKeys, hostKeys;
    private final X509Certificate caCert;

    /**
     * Starts the server once per JVM and points the JVM's proxy and trust-store settings at it. (Once per Robolectric
     * sandbox, in fact: tests of another graphics mode run in another sandbox, with their own copy of this class and of
     * the app. All copies sign with one authority, as the JVM's trust settings are read once; each start() points the
     * proxy at its own copy, so the test running talks to the server its sandbox reads.)
     */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
            Routes.install(instance);
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(instance.socket.getLocalPort()));
        }
        return instance;
    }

    private StandInServer() throws Exception {
        Path base = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
        data = base.toAbsolutePath();
        Object[] keys = (Object[]) System.getProperties().get("standin.keys"); // those of an earlier sandbox's copy
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = keys != null ? (KeyPair) keys[0] : generator.generateKeyPair();
        hostKeys = keys != null ? (KeyPair) keys[1] : generator.generateKeyPair();
        caCert = keys != null ? (X509Certificate) keys[2] : certificate("Stand-in authority", caKeys.getPublic(), true);
        System.getProperties().put("standin.keys", new Object[]{caKeys, hostKeys, caCert});
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", caCert);
        File trustFile = File.createTempFile("standin-trust", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) { trust.store(out, "standin".toCharArray()); }
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String port = String.valueOf(socket.getLocalPort());
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        Thread accept = new Thread(this::acceptLoop, "stand-in server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers requests to host whose path starts with pathPrefix (the longest prefix wins). */
    public void route(String host, String pathPrefix, Handler handler) { routes.put(host + pathPrefix, handler); }

    /** The data folder, for routes that read their documents from it. */
    public Path data() { return data; }

    private X509Certificate certificate(String name, PublicKey key, boolean authority) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=Stand-in authority"),
                BigInteger.valueOf(now ^ name.hashCode()), new Date(now - 86400000L), new Date(now + 3650L * 86400000L),
                new X500Name("CN=" + name), key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(authority));
        if (!authority) builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, name)));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }

    private SSLContext contextFor(String host) throws Exception {
        SSLContext context = contexts.get(host);
        if (context == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("host", hostKeys.getPrivate(), new char[0],
                    new Certificate[]{certificate(host, hostKeys.getPublic(), false), caCert});
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, new char[0]);
            context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            contexts.put(host, context);
        }
        return context;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> serve(client), "stand-in connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            if (offline) return;
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null) return;
            String[] first = line.split(" ");
            if (first[0].equals("CONNECT")) {
                String host = first[1].substring(0, first[1].lastIndexOf(':'));
                while (!readLine(in).isEmpty()) { }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                InputStream tin = new BufferedInputStream(tls.getInputStream());
                String request;
                while ((request = readLine(tin)) != null && !request.isEmpty() && !offline) {
                    if (!exchange(request, "https://" + host, tin, tls.getOutputStream())) break;
                }
                tls.close();
            } else {
                exchange(line, null, in, s.getOutputStream());
            }
        } catch (Exception e) {
            // a client that went away
        }
    }

    /** Reads one request (line already read) and writes the answer; false when the connection is to close. */
    private boolean exchange(String line, String origin, InputStream in, OutputStream out) throws Exception {
        String[] first = line.split(" ");
        Request r = new Request();
        r.method = first[0];
        URI uri = URI.create(origin == null ? first[1] : origin + first[1]);
        r.host = uri.getHost();
        r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) r.query = uri.getRawQuery();
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int colon = h.indexOf(':');
            r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        r.body = readBody(in, r.headers);
        parseParams(r);
        log.add(r);
        Response answer;
        try {
            answer = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Response.status(500);
        }
        // Over plain http every connection carries one request and ends with Connection: close,
        // unlike the HTTP/1.1 default of keeping it open. Inside a CONNECT tunnel it stays open
        // until the client sends Connection: close.
        boolean keep = origin != null && !"close".equalsIgnoreCase(r.headers.get("connection"));
        // Every status but 200 gets the reason phrase "Status" instead of the standard one (404
        // goes out as "404 Status", not "404 Not Found").
        String head = "HTTP/1.1 " + answer.status + " " + (answer.status == 200 ? "OK" : "Status") + "\r\n"
                + "Content-Type: " + answer.type + "\r\nContent-Length: " + answer.body.length + "\r\n"
                + "Connection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!r.method.equals("HEAD")) out.write(answer.body);
        out.flush();
        return keep;
    }

    private Response dispatch(Request r) throws Exception {
        String key = r.host + r.path, best = null;
        for (String prefix : routes.keySet()) {
            // The key is host plus raw path, so a route put at host + "/" answers every path on
            // that host unless a longer prefix matches. ShellRoutes' page hosts work this way.
            if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best != null) return routes.get(best).handle(r);
        // The decoded path is resolved under the data folder, and the startsWith check keeps the
        // result inside it. A path that climbs out with ".." gives 404, as does a missing file.
        Path file = data.resolve(r.host + URLDecoder.decode(r.path, "UTF-8")).normalize();
        if (file.startsWith(data) && Files.isRegularFile(file)) {
            return new Response(200, typeOf(file.toString()), Files.readAllBytes(file));
        }
        return Response.status(404);
    }

    /**
     * The type comes only from the name's extension, so any other file, including one with no
     * extension, is served as application/octet-stream.
     */
    public static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".js")) return "application/javascript";
        return "application/octet-stream";
    }

    private static void parseParams(Request r) throws IOException {
        decodeForm(r.query, r.params);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(r.bodyText(), r.params);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) continue;
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                // The last two characters dropped here are the CRLF before the next boundary. The
                // ISO-8859-1 round trip keeps file bytes unchanged.
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                r.parts.put(field, bytes);
                // A part whose headers name a filename stays only in parts and never appears in
                // params. ShellRoutes.feedback relies on this to list just the uploaded files.
                if (!part.substring(0, split).contains("filename=")) r.params.put(field, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void decodeForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            // Chunk sizes are hex, and any chunk extension after ';' is ignored. The readLine in
            // the loop step consumes the CRLF after each chunk. After the zero-size chunk, trailer
            // lines are read and thrown away.
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            while (!readLine(in).isEmpty()) { }
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.length() == 0 ? null : line.toString();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
