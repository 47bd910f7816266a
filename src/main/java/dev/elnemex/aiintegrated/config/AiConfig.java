package dev.elnemex.aiintegrated.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Gson fills these public fields from JSON. Fields missing from the file keep the defaults
 * declared here.
 */
public class AiConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("aiintegrated.json");

    // Shared proxy URL (used when no personal key is set)
    public String proxyUrl = "https://ai-proxy.example/api/chat";

    // Personal API key overrides (optional)
    public String personalApiKey = "";
    public String personalApiUrl = "https://api.groq.com/openai/v1/chat/completions";

    // LLM model name
    public String model = "llama-3.3-70b-versatile";

    // Appended to the base system prompt
    public String extraInstructions = "";

    public boolean memoryEnabled = true;
    /**
     * ChatMemory trims both lists to this count; 0 keeps no messages.
     */
    public int memoryMaxMessages = 40;

    /**
     * Static, so Gson leaves it out of the file and it cannot be changed through config.
     */
    private static final String BASE_SYSTEM_PROMPT =
            "You are a helpful assistant inside Minecraft. Be concise and helpful. "
            + "You can use markdown formatting in your responses: "
            + "**bold**, *italic*, `code`, # headings, and - bullet points.";

    /**
     * load() replaces this object wholesale, so callers should fetch it through get() again rather
     * than hold an old reference.
     */
    private static AiConfig instance = new AiConfig();

    public static AiConfig get() { return instance; }

    public boolean hasPersonalKey() {
        return personalApiKey != null && !personalApiKey.isBlank();
    }

    public String buildSystemPrompt() {
        String base = BASE_SYSTEM_PROMPT;
        // Blank extra instructions add nothing. Otherwise they are trimmed and joined to the base
        // with one space.
        if (extraInstructions != null && !extraInstructions.isBlank()) {
            base += " " + extraInstructions.trim();
        }
        return base;
    }

    public static void load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                AiConfig loaded = GSON.fromJson(Files.readString(CONFIG_PATH), AiConfig.class);
                // An empty file parses to null; keep the defaults then
                if (loaded != null) instance = loaded;
            }
            catch (IOException | JsonParseException e) { e.printStackTrace(); }
        }
        // Saving right after loading creates the file on first run and writes defaults for any
        // fields the file lacked, or for all of them when it does not parse.
        save();
    }

    public static void save() {
        try { Files.writeString(CONFIG_PATH, GSON.toJson(instance)); }
        catch (IOException e) { e.printStackTrace(); }
    }
}
