/*
 * Stand-in for the servers of the SDK parts (com.elnezo.cuebiqsdk, io.vallelin, ads.internal), which
 * can't be had here: one small local HTTP server on this machine. Each SDK is pointed at it by a
 * setting. Start: java -cp target/classes sdkserver.StubServer PORT
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/bea/echo", StubServer::elnezoEcho);
        server.createContext("/bea/50400", StubServer::elnezoFlush);
        server.createContext("/ads/viewability", StubServer::viewabilityScript);
        server.createContext("/vallelin/optin", this::vallelinOptIn);
        server.createContext("/vallelin/policy", this::vallelinPolicy);
    }

    /**
     * ads.internal: the viewability script of the version asked for (?version=N), with that version
     * and the settings name the SDK stores it under.
     */
    static void viewabilityScript(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int version;
        try {
            version = Integer.parseInt(query.replaceFirst("^.*\\bversion=(-?\\d+).*$", "$1"));
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", "version missing");
            return;
        }
        String script = "window.viewabilityScriptVersion=" + version + ";";
        reply(exchange, 200, "application/json", "{\"version\":" + version
                + ",\"settingsName\":\"viewabilityScript" + version + "\",\"script\":\"" + script + "\"}");
    }

    /** io.vallelin: each advertising id's choice per policy ("gdpr" -> OPT_IN or OPT_OUT). */
    public final Map<String, Map<String, String>> vallelinChoices = new ConcurrentHashMap<>();

    /** POST form gaid, consented, country, policy (repeated): keeps the choices. */
    private void vallelinOptIn(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(body(exchange));
        String gaid = first(form, "gaid");
        if (!vallelinKeyed(exchange) || vallelinMissing(exchange, gaid == null || !form.containsKey("policy"))) {
            return;
        }
        String choice = "true".equals(first(form, "consented")) ? "OPT_IN" : "OPT_OUT";
        Map<String, String> choices = vallelinChoices.computeIfAbsent(gaid, id -> new ConcurrentHashMap<>());
        for (String policy : form.get("policy")) {
            choices.put(policy, choice);
        }
        reply(exchange, 200, "application/json", "{\"success\":true}");
    }

    /** GET ?gaid=: the choices kept for that id, e.g. {"gdpr":"OPT_IN"}. */
    private void vallelinPolicy(HttpExchange exchange) throws IOException {
        String gaid = first(form(exchange.getRequestURI().getRawQuery()), "gaid");
        if (!vallelinKeyed(exchange) || vallelinMissing(exchange, gaid == null)) {
            return;
        }
        StringBuilder json = new StringBuilder("{");
        vallelinChoices.getOrDefault(gaid, Map.of()).forEach((policy, choice) ->
                json.append(json.length() > 1 ? "," : "").append('"').append(policy).append("\":\"").append(choice).append('"'));
        reply(exchange, 200, "application/json", json.append('}').toString());
    }

    private static boolean vallelinMissing(HttpExchange exchange, boolean missing) throws IOException {
        if (missing) {
            reply(exchange, 400, "text/plain", "missing gaid or policy");
        }
        return missing;
    }

    /** Answers 401 without an API key. */
    private static boolean vallelinKeyed(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("x-api-key");
        if (key == null || key.isEmpty()) {
            reply(exchange, 401, "text/plain", "missing x-api-key");
            return false;
        }
        return true;
    }

    static Map<String, List<String>> form(String encoded) {
        Map<String, List<String>> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address the SDK settings point at.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** com.elnezo.cuebiqsdk: the settings version this server holds. */
    static final int ELNEZO_SETTINGS_VERSION = 2;
    private static final Pattern ELNEZO_ITEM = Pattern.compile("\"subtype\"\\s*:");
    private static final Pattern ELNEZO_VERSION = Pattern.compile("\"settingsVersion\"\\s*:\\s*(\\d+)");

    /** com.elnezo.cuebiqsdk echo: the caller's address as this server sees it. */
    static void elnezoEcho(HttpExchange exchange) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        reply(exchange, 200, "application/json", "{\"ip\":\"" + ip + "\"}");
    }

    /**
     * com.elnezo.cuebiqsdk flush: takes the posted track request's items (each written with its
     * subtype) and sends its settings back to a caller holding an older version of them.
     */
    static void elnezoFlush(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        Matcher version = ELNEZO_VERSION.matcher(request);
        if (!"POST".equals(exchange.getRequestMethod()) || !version.find()) {
            reply(exchange, 400, "text/plain", "expected a posted track request");
            return;
        }
        long received = ELNEZO_ITEM.matcher(request).results().count();
        String settings = Integer.parseInt(version.group(1)) < ELNEZO_SETTINGS_VERSION
                ? ",\"gs\":{\"version\":" + ELNEZO_SETTINGS_VERSION + "}" : "";
        reply(exchange, 200, "application/json", "{\"received\":" + received + settings + "}");
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0])).start();
        System.out.println("stub server at " + stub.url());
    }
}
