/*
 * Sends a chat conversation to a completion API and returns the reply text as a future. Callers
 * record turns with addMessage, which fills both an in-memory session list and ChatMemory, then
 * call sendAsync. buildMessages puts a system prompt first, then takes either ChatMemory's recent
 * entries or the session list, depending on memoryEnabled. With a personal key the request goes
 * straight to personalApiUrl with a bearer header; otherwise it goes to proxyUrl with a username
 * added. Both parsers turn HTTP errors and malformed bodies into bracketed strings, so those cases
 * complete the future normally.
 */
package dev.elnemex.aiintegrated.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;

public class GroqClient {

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();

    private static GroqClient INSTANCE;
    /**
     * Lazily creates one instance, so every caller shares one sessionHistory.
     */
    public static GroqClient get() {
        if (INSTANCE == null) INSTANCE = new GroqClient();
        return INSTANCE;
    }

    /**
     * Turns recorded in this process as role/content objects ready to copy into a request; sent
     * only when memory is disabled.
     */
    private final List<JsonObject> sessionHistory = new ArrayList<>();

    /**
     * Writes to both stores so buildMessages finds the turn whichever source it reads; call it
     * before sendAsync for the turn to be part of the request.
     */
    public void addMessage(String role, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("role", role);
        msg.addProperty("content", content);
        sessionHistory.add(msg);
        ChatMemory.addEntry(role, content);
    }

    /**
     * Empties only the session list; entries already given to ChatMemory stay there.
     */
    public void clearHistory() {
        sessionHistory.clear();
    }

    /**
     * The route is chosen from AiConfig at each call, so a key change applies on the next send.
     */
    public CompletableFuture<String> sendAsync() {
        AiConfig cfg = AiConfig.get();
        if (cfg.hasPersonalKey()) {
            return sendDirect(cfg);
        } else {
            return sendViaProxy(cfg);
        }
    }

    private CompletableFuture<String> sendDirect(AiConfig cfg) {
        JsonObject body = new JsonObject();
        body.addProperty("model", cfg.model);
        body.add("messages", buildMessages(cfg));
        body.addProperty("max_tokens", 512);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(cfg.personalApiUrl))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + cfg.personalApiKey)
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                .build();

        // Completes with a parsed string for any HTTP status; it fails only if the request itself
        // fails.
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(res -> parseDirectResponse(res.body(), res.statusCode()));
    }

    private CompletableFuture<String> sendViaProxy(AiConfig cfg) {
        // Stays "unknown" when method_1548 returns null, so the body always carries a username.
        String username = "unknown";
        if (class_310.method_1551().method_1548() != null)
            username = class_310.method_1551().method_1548().method_1676();

        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("model", cfg.model);
        body.add("messages", buildMessages(cfg));

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(cfg.proxyUrl))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                .build();

        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(res -> parseProxyResponse(res.body(), res.statusCode()));
    }

    private JsonArray buildMessages(AiConfig cfg) {
        JsonArray messages = new JsonArray();

        JsonObject system = new JsonObject();
        system.addProperty("role", "system");
        system.addProperty("content", cfg.buildSystemPrompt());
        messages.add(system);

        // One source or the other is used, never both in one request.
        if (cfg.memoryEnabled) {
            for (ChatMemory.MemoryEntry e : ChatMemory.getRecent()) {
                JsonObject msg = new JsonObject();
                msg.addProperty("role", e.role());
                msg.addProperty("content", e.content());
                messages.add(msg);
            }
        } else {
            for (JsonObject m : sessionHistory) messages.add(m);
        }

        return messages;
    }

    private String parseDirectResponse(String body, int status) {
        try {
            // Example: a 401 with {"error":{"message":"bad key"}} yields "[Error 401] bad key".
            if (status != 200) return "[Error " + status + "] " + tryExtractError(body);
            JsonObject json = GSON.fromJson(body, JsonObject.class);
            return json.getAsJsonArray("choices")
                    .get(0).getAsJsonObject()
                    .getAsJsonObject("message")
                    .get("content").getAsString().trim();
        } catch (Exception e) {
            // A missing choices[0].message.content or a non-JSON body ends here, with at most 200
            // raw characters.
            return "[Parse error] " + e.getMessage() + " | Raw: " + truncate(body);
        }
    }

    private String parseProxyResponse(String body, int status) {
        try {
            // Parsed before the status check, so a non-JSON error body gives a parse error, not
            // "[Error status]".
            JsonObject json = GSON.fromJson(body, JsonObject.class);
            // The proxy sends errors as a plain string under "error"; without it the whole body
            // follows the status.
            if (status != 200)
                return "[Error " + status + "] " +
                        (json.has("error") ? json.get("error").getAsString() : body);
            return json.get("content").getAsString().trim();
        } catch (Exception e) {
            return "[Parse error] " + e.getMessage() + " | Raw: " + truncate(body);
        }
    }

    /**
     * Returns the raw body when it isn't JSON, has no "error" object, or that object has no
     * "message".
     */
    private String tryExtractError(String body) {
        try {
            JsonObject j = GSON.fromJson(body, JsonObject.class);
            if (!j.has("error")) return body;
            JsonObject err = j.getAsJsonObject("error");
            return err.has("message") ? err.get("message").getAsString() : body;
        } catch (Exception e) { return body; }
    }

    private String truncate(String s) {
        // A 250-character body becomes its first 200 characters plus "...".
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }
}
