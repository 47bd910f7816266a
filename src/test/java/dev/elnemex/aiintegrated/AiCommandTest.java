/*
 * Runs /ai command lines through TestGame.command, which executes them on the client dispatcher
 * and returns the feedback with § formatting codes removed. The checks cover both that feedback
 * and the JSON that AiConfig writes to config/aiintegrated.json. Each test starts from
 * TestGame.reset, so the stored file begins with the server's proxy URL and the defaults that load
 * fills in.
 */
package dev.elnemex.aiintegrated;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.elnemex.aiintegrated.config.AiConfig;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static dev.elnemex.aiintegrated.TestGame.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The /ai client commands, run by the client command dispatcher. */
class AiCommandTest {
    private static final String DEFAULT_URL = "https://api.groq.com/openai/v1/chat/completions";

    @BeforeEach
    void setUp() throws Exception {
        reset();
    }

    private static String stored() throws Exception {
        return Files.readString(CONFIG_DIR.resolve("aiintegrated.json"));
    }

    @Test
    void setkeySavesTheKeyAndResetRestoresTheDefaultUrl() throws Exception {
        assertEquals(List.of("AI Integrated+: Personal API key saved. Use /ai seturl to set a custom endpoint."),
                command("ai setkey gsk_abc-1.2"));
        assertTrue(stored().contains("\"personalApiKey\": \"gsk_abc-1.2\""));

        // Both "reset" and "NONE" clear the key. A custom URL is set first on each round, so the
        // later check for DEFAULT_URL proves that the reset put the default back.
        for (String reset : new String[] {"reset", "NONE"}) {
            // The URL is quoted because ':' and '/' are not allowed in an unquoted word; unquoted,
            // it fails as in the last test.
            command("ai seturl \"http://127.0.0.1:1/v1\"");
            assertEquals(List.of("AI Integrated+: Reset to shared proxy key."), command("ai setkey " + reset));
            assertEquals("", AiConfig.get().personalApiKey);
            assertTrue(stored().contains("\"personalApiUrl\": \"" + DEFAULT_URL + "\""));
        }
    }

    @Test
    void seturlThenSetkeyKeepsTheUrl() throws Exception {
        assertEquals(List.of("AI Integrated+: API URL set to http://127.0.0.1:9/v1/chat/completions"),
                command("ai seturl \"http://127.0.0.1:9/v1/chat/completions\""));
        command("ai setkey k");

        assertTrue(stored().contains("\"personalApiUrl\": \"http://127.0.0.1:9/v1/chat/completions\""));
    }

    @Test
    void setmodelSavesTheModel() throws Exception {
        assertEquals(List.of("AI Integrated+: Model set to e2e-model"), command("ai setmodel e2e-model"));
        assertTrue(stored().contains("\"model\": \"e2e-model\""));
    }

    @Test
    void statusShowsTheModeAndModel() throws Exception {
        assertEquals(List.of("AI Integrated+: Using Shared proxy | Model: llama-3.3-70b-versatile"), command("ai status"));
        command("ai setkey k");
        assertEquals(List.of("AI Integrated+: Using Personal key (" + DEFAULT_URL + ") | Model: llama-3.3-70b-versatile"),
                command("ai status"));
    }

    @Test
    void unknownOrIncompleteCommandsChangeNothing() throws Exception {
        String before = stored();
        // Each line fails during parsing. "ai" and "ai setkey" use up the input at a node with no
        // command, "a b" leaves a word no child takes, the unquoted URL stops at ':', and "bogus"
        // matches nothing. The unchanged file shows nothing was saved before the throw.
        for (String line : new String[] {"ai", "ai setkey", "ai setkey a b", "ai seturl http://x", "ai bogus"}) {
            assertThrows(CommandSyntaxException.class, () -> command(line), line);
        }
        assertEquals(before, stored());
    }
}
