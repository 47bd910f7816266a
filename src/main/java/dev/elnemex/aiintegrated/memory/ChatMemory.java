/*
 * Keeps two message lists in static fields, entries for getRecent and displayEntries for getAll,
 * each saved to its own JSON file in the config directory as a messages array of role and content
 * objects. addEntry appends the same record to both and trims them to memoryMaxMessages, and every
 * change writes the files at once. clearDisplay empties only the shown list, so the two can differ
 * until clear resets both. Until load runs, both lists start empty.
 */
package dev.elnemex.aiintegrated.memory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.elnemex.aiintegrated.config.AiConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class ChatMemory {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path MEMORY_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("aiintegrated_memory.json");
    private static final Path DISPLAY_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("aiintegrated_display.json");

    public record MemoryEntry(String role, String content) {}

    private static List<MemoryEntry> entries = new ArrayList<>();
    private static List<MemoryEntry> displayEntries = new ArrayList<>();

    public static void load() {
        entries = loadFile(MEMORY_PATH);
        displayEntries = loadFile(DISPLAY_PATH);
    }

    private static List<MemoryEntry> loadFile(Path path) {
        List<MemoryEntry> list = new ArrayList<>();
        if (!Files.exists(path)) return list;
        try {
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            if (root == null || !root.has("messages")) return list;
            JsonArray arr = root.getAsJsonArray("messages");
            for (int i = 0; i < arr.size(); i++) {
                JsonObject obj = arr.get(i).getAsJsonObject();
                // A missing role or content field or a non-object element throws, and the catch
                // then returns only the entries read before it.
                list.add(new MemoryEntry(obj.get("role").getAsString(), obj.get("content").getAsString()));
            }
        } catch (Exception e) { e.printStackTrace(); }
        return list;
    }

    public static void save() {
        saveFile(MEMORY_PATH, entries);
        saveFile(DISPLAY_PATH, displayEntries);
    }

    private static void saveFile(Path path, List<MemoryEntry> list) {
        try {
            JsonArray arr = new JsonArray();
            for (MemoryEntry e : list) {
                JsonObject obj = new JsonObject();
                obj.addProperty("role", e.role());
                obj.addProperty("content", e.content());
                arr.add(obj);
            }
            JsonObject root = new JsonObject();
            root.add("messages", arr);
            Files.writeString(path, GSON.toJson(root));
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static void addEntry(String role, String content) {
        // With memory off nothing is added or saved, and the files keep their last contents.
        if (!AiConfig.get().memoryEnabled) return;
        MemoryEntry entry = new MemoryEntry(role, content);
        entries.add(entry);
        displayEntries.add(entry);
        // Removal from index 0 drops the oldest; e.g. max 40 with 41 entries removes one, and a
        // max of 0 leaves both lists empty.
        int max = AiConfig.get().memoryMaxMessages;
        while (entries.size() > max) entries.remove(0);
        while (displayEntries.size() > max) displayEntries.remove(0);
        save();
    }

    public static List<MemoryEntry> getRecent() {
        if (!AiConfig.get().memoryEnabled) return new ArrayList<>();
        int max = AiConfig.get().memoryMaxMessages;
        // The copy is still bounded because entries can exceed max after load reads a longer file
        // or the setting is lowered; e.g. 50 stored with max 40 gives from 10, the last 40.
        int from = Math.max(0, entries.size() - max);
        return new ArrayList<>(entries.subList(from, entries.size()));
    }

    public static void clear() {
        entries = new ArrayList<>();
        displayEntries = new ArrayList<>();
        save();
    }

    public static void clearDisplay() {
        displayEntries = new ArrayList<>();
        saveFile(DISPLAY_PATH, displayEntries);
    }

    /**
     * Counts the context list, which can differ from getAll's size after clearDisplay.
     */
    public static int size() { return entries.size(); }

    public static List<MemoryEntry> getAll() {
        return new ArrayList<>(displayEntries);
    }
}
