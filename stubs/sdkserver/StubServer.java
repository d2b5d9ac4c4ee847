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
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StubServer {
    public final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ads/viewability", StubServer::viewabilityScript);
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

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0])).start();
        System.out.println("stub server at " + stub.url());
    }
}
