/*
 * Starts stubs.host.Launcher in its own JVM with the test classpath, target/classes and a
 * temporary game folder. It feeds the launcher a script on standard input: key presses, typing,
 * clicks, waits and a modmenu line. The merged output is returned and searched for the lines the
 * launcher prints when a screen opens or closes, chat feedback appears, or it quits.
 */
package dev.elnemex.aiintegrated;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Start-up, the hotkey and the chat-screen button, through the stand-in launcher with the mod and its mixin. */
class LauncherTest {
    @TempDir
    Path gameDir;

    private String launch(String input) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "stubs.host.Launcher", "target/classes",
                "--gameDir", gameDir.toString()).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the script. All output is read before waitFor, so a full pipe cannot
        // stall the child while the test waits.
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // A nonzero exit fails with the launcher's output as the message.
        assertEquals(0, process.exitValue(), output);
        return output;
    }

    @Test
    void startUpLoadsTheConfigAndRegistersTheCommand() throws Exception {
        Path config = gameDir.resolve("config/aiintegrated.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"model\": \"stored-model\"}");

        String output = launch("key SLASH\ntype ai status\nkey ENTER\n");

        assertTrue(output.contains("[chat] AI Integrated+: Using Shared proxy | Model: stored-model"), output);
        String written = Files.readString(config);
        // The stored model survives start-up, and missing fields are written with their defaults,
        // memoryMaxMessages being 40.
        assertTrue(written.contains("\"model\": \"stored-model\"") && written.contains("\"memoryMaxMessages\": 40"), written);
    }

    @Test
    void hotkeyOpensTheAiChatOnlyWhenNoScreenIsOpen() throws Exception {
        // Y opens AiChatScreen from no screen, the second Y does nothing while it is open, Escape
        // closes it, T opens class_408, and Y there opens nothing.
        String output = launch("key Y\nkey Y\nkey ESCAPE\nkey T\nkey Y\nwait 2\n");

        assertTrue(output.contains("[screen] AiChatScreen\n[screen] closed\n[screen] class_408\n[host] quit"), output);
    }

    @Test
    void aiButtonOnTheVanillaChatScreenOnly() throws Exception {
        // The click at (3, 235) opens AiChatScreen from class_408, but it does nothing on the Mod
        // Menu config screen, and (39, 240) opens nothing from class_408.
        String output = launch("key T\nclick 3 235\nkey ESCAPE\nkey T\nclick 39 240\nkey ESCAPE\nmodmenu\nclick 3 235\n");

        assertTrue(output.contains("[screen] class_408\n[screen] AiChatScreen\n[screen] closed\n[screen] class_408\n"
                + "[screen] closed\n[screen] AiConfigScreen\n[host] quit"), output);
    }
}
