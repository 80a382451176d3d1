/*
 * Stand-in for the app's two web services, which can't be had: one small HTTP server on 127.0.0.1.
 * POST /apps/jadda.php is the logon form: it records the posted fields (c and d decoded from
 * URL-safe Base64) and answers "ok". POST /apps/resDvr.php is the address resolver: it answers
 * "<ip>;" for the device ids it was given.
 * Run: java standin.WebStandIn <port> [<deviceId>=<ip> ...]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebStandIn {

    private final HttpServer server;
    private final Map<String, String> addresses = new HashMap<>();
    /** Each logon form received: its fields, c and d decoded. */
    public final List<Map<String, String>> logons = new CopyOnWriteArrayList<>();

    public WebStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/jadda.php", this::logon);
        server.createContext("/apps/resDvr.php", this::resolve);
    }

    public WebStandIn address(String deviceId, String ip) {
        addresses.put(deviceId, ip);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public WebStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void logon(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange);
        for (String key : new String[] {"c", "d"}) {
            if (fields.containsKey(key)) {
                fields.put(key, new String(Base64.getUrlDecoder().decode(fields.get(key).trim()), StandardCharsets.UTF_8));
            }
        }
        logons.add(fields);
        System.out.println("web: logon " + fields);
        answer(exchange, "ok");
    }

    private void resolve(HttpExchange exchange) throws IOException {
        String id = form(exchange).get("d");
        String ip = addresses.get(id);
        System.out.println("web: resolve " + id + " -> " + ip);
        answer(exchange, ip == null ? "" : ip + ";");
    }

    public static void main(String[] args) throws IOException {
        WebStandIn web = new WebStandIn(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            web.address(pair[0], pair[1]);
        }
        web.start();
        System.out.println("web stand-in on " + web.url("/apps/"));
    }
}
