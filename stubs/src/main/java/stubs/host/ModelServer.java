// Stand-in for the model servers the mod talks to, on a port of this machine: an OpenAI-compatible
// chat-completions endpoint (POST to any path ending in /chat/completions, with a Bearer key) and
// the shared proxy (POST /api/chat). Each reply is computed from the request: it repeats the last
// user message, then names the model, the number of messages received and, on the proxy, the user.
// Usage: ModelServer PORT KEY
package stubs.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ModelServer {
    private final HttpServer server;
    private final String key;
    /** The body of the last request answered, for a look at what the mod sent. */
    public volatile JsonObject lastRequest;

    public ModelServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ModelServer server = new ModelServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("[model] listening on http://127.0.0.1:" + server.port());
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        JsonObject reply = new JsonObject();
        int status = 200;
        if (post && path.endsWith("/chat/completions")) {
            if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                JsonObject error = new JsonObject();
                error.addProperty("message", "Invalid API Key");
                reply.add("error", error);
            } else {
                JsonObject message = new JsonObject();
                message.addProperty("role", "assistant");
                message.addProperty("content", answer(read(exchange), null));
                JsonObject choice = new JsonObject();
                choice.add("message", message);
                JsonArray choices = new JsonArray();
                choices.add(choice);
                reply.add("choices", choices);
            }
        } else if (post && path.equals("/api/chat")) {
            JsonObject request = read(exchange);
            String content = answer(request, request.has("username") ? request.get("username").getAsString() : null);
            if (content == null) {
                status = 400;
                reply.addProperty("error", "No user message");
            } else {
                reply.addProperty("content", content);
            }
        } else {
            status = 404;
            reply.addProperty("error", "Not found: " + exchange.getRequestMethod() + " " + path);
        }
        System.out.println("[model] " + exchange.getRequestMethod() + " " + path + " -> " + status);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject read(HttpExchange exchange) throws IOException {
        lastRequest = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        return lastRequest;
    }

    /** Null when the messages hold no user message. */
    private static String answer(JsonObject request, String username) {
        JsonArray messages = request.getAsJsonArray("messages");
        String last = null;
        for (JsonElement message : messages) {
            JsonObject m = message.getAsJsonObject();
            if (m.get("role").getAsString().equals("user")) last = m.get("content").getAsString();
        }
        if (last == null) return null;
        return last + "\n(" + request.get("model").getAsString() + ", " + messages.size() + " messages"
                + (username != null ? ", for " + username : "") + ")";
    }
}
