// RotaServer: a small replacement for the rota server the eRota app talks to, for running and testing
// the app; not part of the app. HTTPS on 127.0.0.1 with the self-signed certificate stubs/localhost.p12
// (CN=localhost, SAN localhost and 127.0.0.1; store and key password "changeit"), data from
// stubs/seed.json, sessions by cookie. Rota answers the calls. Start it with
//   mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=rotaserver.RotaServer -Dexec.arguments=8443
// or, in a test, RotaServer.start(0) ... getPort() ... stop().
package rotaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RotaServer {
    private static final String COOKIE = "ROTASESSION";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Rota rota;
    private final HttpsServer server;
    private final ExecutorService executor;
    /** Session cookie value -> signed-in user. */
    private final Map<String, Seed.Person> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;

    private RotaServer(int port) throws Exception {
        try (Reader seed = new InputStreamReader(new FileInputStream(find("seed.json")), StandardCharsets.UTF_8)) {
            rota = new Rota(GSON.fromJson(JsonParser.parseReader(seed), Seed.class));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(find("localhost.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "rotaserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port) with fresh seed data. */
    public static RotaServer start(int port) {
        try {
            return new RotaServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** https://127.0.0.1:PORT */
    public String getAddress() {
        return "https://127.0.0.1:" + getPort();
    }

    /** Forgets every session: the next data call of any client gets 401. */
    public void dropSessions() {
        sessions.clear();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8443);
        RotaServer s = start(port);
        s.verbose = true;
        System.out.println("Replacement rota server (for running and testing the app) at " + s.getAddress());
        System.out.println("Users:");
        for (Seed.Person p : s.rota.seed.people) {
            if (p.login != null) {
                System.out.println("  " + p.login.username + " / " + p.login.password + "  (" + p.name
                        + (p.login.otp_code != null ? "; one-time code " + p.login.otp_code : "")
                        + (p.profile != null && p.profile.email != null
                                ? "; password reset email " + p.profile.email : "")
                        + ")");
            }
        }
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            Rota.Req r = new Rota.Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "https://" + (host == null ? "127.0.0.1:" + getPort() : host);
            parse(ex.getRequestURI().getRawQuery(), r.params);
            parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
            r.user = sessions.get(cookie(ex.getRequestHeaders().get("Cookie")));
            Rota.Reply reply;
            synchronized (rota) {
                reply = rota.handle(r);
            }
            status = reply.status;
            if (reply.session != null) {
                byte[] token = new byte[16];
                random.nextBytes(token);
                StringBuilder value = new StringBuilder();
                for (byte b : token) {
                    value.append(String.format("%02x", b));
                }
                sessions.put(value.toString(), reply.session);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + value + "; Path=/; Secure; HttpOnly");
            }
            if (reply.body == null) {
                ex.sendResponseHeaders(status, -1);
            } else {
                boolean html = reply.body instanceof String;
                send(ex, status, html ? "text/html" : "application/json",
                        html ? (String) reply.body : GSON.toJson(reply.body));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            send(ex, status, "application/json", "{\"error\":\"server_error\"}");
        } finally {
            if (verbose) {
                String query = ex.getRequestURI().getRawQuery();
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                        + (query == null ? "" : "?" + query) + " -> " + status);
            }
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the pairs of a query string or an x-www-form-urlencoded body. */
    private static void parse(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String cookie(List<String> headers) {
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        return kv[1];
                    }
                }
            }
        }
        return "";
    }

    /** A file of stubs/: looked for under the working directory, then beside the compiled classes. */
    private static File find(String name) {
        File here = new File("stubs", name);
        if (here.isFile()) {
            return here;
        }
        try {
            File dir = new File(RotaServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(new File(dir, "stubs"), name);
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        } catch (Exception e) {
            // fall through
        }
        throw new IllegalStateException("stubs/" + name + " not found from " + new File("").getAbsolutePath());
    }
}
