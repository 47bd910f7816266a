/*
 * Writes the config and memory files by hand, reloads them with AiConfig.load or ChatMemory.load,
 * and checks both the loaded values and what load writes back.
 */
package dev.elnemex.aiintegrated;

import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static dev.elnemex.aiintegrated.TestGame.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Loading the settings and the stored messages. */
class ConfigAndMemoryTest {
    private static final Path CONFIG = CONFIG_DIR.resolve("aiintegrated.json");

    @BeforeEach
    void setUp() throws Exception {
        reset();
    }

    @Test
    void loadWritesDefaultsForAMissingFileOrFieldsAndKeepsThemForAnEmptyOrBrokenFile() throws Exception {
        Files.delete(CONFIG);
        AiConfig.load();
        assertTrue(Files.readString(CONFIG).contains("\"memoryEnabled\": true"));

        // A file holding only memoryMaxMessages keeps that value and gains the other defaults,
        // such as the model.
        Files.writeString(CONFIG, "{\"memoryMaxMessages\": 5}");
        AiConfig.load();
        assertEquals(5, AiConfig.get().memoryMaxMessages);
        assertTrue(Files.readString(CONFIG).contains("\"model\": \"llama-3.3-70b-versatile\""));

        // An empty file and then an unclosed object both keep the values loaded before (5 here)
        // and rewrite the file from them.
        Files.writeString(CONFIG, "");
        AiConfig.load();
        assertEquals(5, AiConfig.get().memoryMaxMessages);
        assertTrue(Files.readString(CONFIG).contains("\"personalApiKey\": \"\""));

        Files.writeString(CONFIG, "{\"memoryMaxMessages\": 7");
        AiConfig.load();
        assertEquals(5, AiConfig.get().memoryMaxMessages);
        assertTrue(Files.readString(CONFIG).contains("\"memoryMaxMessages\": 5"));
    }

    @Test
    void extraInstructionsAreTrimmedOntoTheSystemPrompt() {
        String base = AiConfig.get().buildSystemPrompt();
        // Blank extra instructions add nothing. Other text is trimmed and joined after one space,
        // so "  Rhyme.  " gives base + " Rhyme.".
        AiConfig.get().extraInstructions = "   ";
        assertEquals(base, AiConfig.get().buildSystemPrompt());
        AiConfig.get().extraInstructions = "  Rhyme.  ";
        assertEquals(base + " Rhyme.", AiConfig.get().buildSystemPrompt());
    }

    @Test
    void aBrokenEntryKeepsTheEntriesBeforeIt() throws Exception {
        // The second entry lacks content, so loading stops there. "kept" survives, and "lost",
        // which follows it, is dropped even though it is complete.
        Files.writeString(CONFIG_DIR.resolve("aiintegrated_memory.json"),
                "{\"messages\":[{\"role\":\"user\",\"content\":\"kept\"},{\"role\":\"user\"},{\"role\":\"user\",\"content\":\"lost\"}]}");
        ChatMemory.load();

        assertEquals(1, ChatMemory.size());
        assertEquals("kept", ChatMemory.getRecent().get(0).content());
    }
}
