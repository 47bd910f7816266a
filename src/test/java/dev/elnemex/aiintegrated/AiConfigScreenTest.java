/*
 * Opens the Mod Menu config screen over a parent screen and drives it with clicks at fixed points,
 * typed characters and key presses, reading what it draws through TestGame.render. Clicks in the
 * left sidebar switch category, and the checks confirm three things: each page draws only its own
 * widgets, the memory page's buttons change AiConfig, ChatMemory and the stored files, and both
 * save and cancel put the parent back in CLIENT.field_1755. The coordinates assume the 480x270
 * client built in TestGame.
 */
package dev.elnemex.aiintegrated;

import dev.elnemex.aiintegrated.client.ModMenuIntegration;
import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;
import dev.elnemex.aiintegrated.network.GroqClient;

import java.nio.file.Files;

import net.minecraft.class_11909;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static dev.elnemex.aiintegrated.TestGame.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The config screen that Mod Menu's Configure opens. */
class AiConfigScreenTest {
    private final class_437 parent = new class_408("");
    private class_437 screen;

    @BeforeEach
    void open() throws Exception {
        reset();
        screen = new ModMenuIntegration().getModConfigScreenFactory().create(parent);
        CLIENT.method_1507(screen);
    }

    private void click(int x, int y) {
        screen.method_25402(new class_11909(x, y, 0), false);
    }

    /** Sidebar rows are 26 px high from y 40. */
    private String showCategory(int index) {
        // Index 1 clicks y 40 + 26 + 10 = 76, inside the second row. The +10 keeps every click
        // away from the row edges.
        click(20, 40 + index * 26 + 10);
        return render(screen).text();
    }

    @Test
    void eachSidebarCategoryShowsItsOwnWidgets() throws Exception {
        // Index 0, the proxy page, is shown on opening, so its URL is visible without any click.
        assertTrue(render(screen).text().contains("Proxy URL\n" + url("/api/chat")));
        String api = showCategory(1);
        assertTrue(api.contains("Personal Key") && api.contains("api.groq.com") && !api.contains("/api/chat"), api);
        String model = showCategory(2);
        assertTrue(model.contains("llama-3.3-70b-versatile") && !model.contains("groq"), model);
        String keybind = showCategory(4);
        assertTrue(keybind.contains("Open Chat Key") && !keybind.contains("llama") && !keybind.contains("Memory: ON"), keybind);
    }

    @Test
    void memoryPageTogglesAndClears() throws Exception {
        // Two messages are loaded from the memory file and one is added to the session, so the
        // page reports 3. The display file gets the same two messages, so there is something to
        // clear.
        Files.writeString(CONFIG_DIR.resolve("aiintegrated_memory.json"),
                "{\"messages\":[{\"role\":\"user\",\"content\":\"hi\"},{\"role\":\"assistant\",\"content\":\"yo\"}]}");
        Files.copy(CONFIG_DIR.resolve("aiintegrated_memory.json"), CONFIG_DIR.resolve("aiintegrated_display.json"));
        ChatMemory.load();
        GroqClient.get().addMessage("user", "session");
        assertTrue(showCategory(3).contains("Saved messages: 3"));

        // The buttons at y 60, 88 and 116 are, in order, the memory toggle, clearing the displayed
        // history and clearing the stored memory.
        click(100, 60);
        assertFalse(AiConfig.get().memoryEnabled);
        assertTrue(render(screen).text().contains("Memory: OFF"));

        click(100, 88);
        assertEquals(0, ChatMemory.getAll().size());
        // Clearing the view empties ChatMemory.getAll but leaves all 3 saved messages counted by
        // ChatMemory.size.
        assertEquals(3, ChatMemory.size());

        click(100, 116);
        assertTrue(Files.readString(CONFIG_DIR.resolve("aiintegrated_memory.json")).contains("\"messages\": []"));
        GroqClient.get().addMessage("user", "after");
        GroqClient.get().sendAsync().join();
        // Only 2 messages go out, the system prompt and "after", so clearing the stored memory
        // also dropped the earlier session message.
        assertEquals(2, SERVER.lastRequest.getAsJsonArray("messages").size());
    }

    @Test
    void saveAndCloseStoresTrimmedFieldsAndReturnsToTheParent() throws Exception {
        showCategory(2);
        // On the model page this point is the extra-instructions field. The padded text is saved
        // trimmed as "Be brief.".
        click(300, 94);
        type(screen, "  Be brief.  ");
        showCategory(1);
        click(300, 66);
        // Backspace removes the trailing space, leaving " my-key". Trimming on save then gives
        // "my-key".
        type(screen, " my-key ");
        key(screen, GLFW.GLFW_KEY_BACKSPACE);
        // (200, 250) is save and close; (260, 250) in the next test is cancel.
        click(200, 250);

        assertSame(parent, CLIENT.field_1755);
        String stored = Files.readString(CONFIG_DIR.resolve("aiintegrated.json"));
        assertTrue(stored.contains("\"personalApiKey\": \"my-key\"") && stored.contains("\"extraInstructions\": \"Be brief.\""), stored);
    }

    @Test
    void cancelReturnsWithoutStoringTheFields() throws Exception {
        String before = Files.readString(CONFIG_DIR.resolve("aiintegrated.json"));
        // With no sidebar click the first page is shown, so this edits the proxy URL field. Cancel
        // must leave both the file and AiConfig.get().proxyUrl as they were.
        click(300, 66);
        type(screen, "/other");
        click(260, 250);

        assertSame(parent, CLIENT.field_1755);
        assertEquals(before, Files.readString(CONFIG_DIR.resolve("aiintegrated.json")));
        assertEquals(url("/api/chat"), AiConfig.get().proxyUrl);
    }
}
