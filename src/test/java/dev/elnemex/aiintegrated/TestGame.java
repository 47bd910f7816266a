/*
 * Builds one temporary game folder, one 480x270 class_310 client named Tester and one ModelServer,
 * then registers the mod's client commands into CLIENT.commands. Those objects, AiConfig,
 * ChatMemory and GroqClient are static and shared by every test class in the JVM, so each test
 * calls reset first to restore default settings, no messages and no screen. The helpers run
 * command lines, send characters and keys to screens, tick until a reply is drawn, and capture
 * drawn text and styles with Recorder.
 */
package dev.elnemex.aiintegrated;

import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.elnemex.aiintegrated.command.AiCommand;
import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;
import dev.elnemex.aiintegrated.network.GroqClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import stubs.host.ModelServer;

import static org.junit.jupiter.api.Assertions.fail;

/** The stand-in client, with the mod's commands registered, and the stand-in model server; the game dir is a temporary folder. */
final class TestGame {
    static final String KEY = "test-key";
    static final Path CONFIG_DIR;
    static final class_310 CLIENT;
    static final ModelServer SERVER;

    static {
        try {
            Path gameDir = Files.createTempDirectory("aiintegrated-test");
            // Set first so that code which later reads fabric.gameDir finds the temporary folder.
            System.setProperty("fabric.gameDir", gameDir.toString());
            // Recorder draws onto a BufferedImage, so headless AWT lets that work with no display.
            System.setProperty("java.awt.headless", "true");
            CONFIG_DIR = gameDir.resolve("config");
            CLIENT = new class_310(480, 270, "Tester");
            // Port 0 is passed, and url() reads the real port back through SERVER.port().
            SERVER = new ModelServer(0, KEY);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AiCommand.register();
        // Each callback registered with the event is run here against CLIENT.commands, with null
        // as the second argument, so the dispatcher used by command() holds the /ai tree.
        ClientCommandRegistrationCallback.EVENT.handlers().forEach(callback -> callback.register(CLIENT.commands, null));
    }

    static String url(String path) {
        return "http://127.0.0.1:" + SERVER.port() + path;
    }

    /** Default settings with the proxy on the model server, no stored messages, no screen. */
    static void reset() throws IOException {
        Files.createDirectories(CONFIG_DIR);
        // Only proxyUrl is written, pointing at the server's /api/chat. load fills in every other
        // default, so tests start in shared-proxy mode with the default model.
        Files.writeString(CONFIG_DIR.resolve("aiintegrated.json"), "{\"proxyUrl\": \"" + url("/api/chat") + "\"}");
        AiConfig.load();
        Files.deleteIfExists(CONFIG_DIR.resolve("aiintegrated_memory.json"));
        Files.deleteIfExists(CONFIG_DIR.resolve("aiintegrated_display.json"));
        ChatMemory.load();
        // Deleting both files before ChatMemory.load leaves nothing stored. The session history of
        // GroqClient is cleared separately.
        GroqClient.get().clearHistory();
        SERVER.lastRequest = null;
        CLIENT.field_1755 = null;
    }

    static List<String> command(String line) throws CommandSyntaxException {
        List<String> feedback = new ArrayList<>();
        // The regex removes each § together with the character after it, so "§aAI" becomes "AI".
        CLIENT.commands.execute(line, text -> feedback.add(text.getString().replaceAll("§.", "")));
        return feedback;
    }

    static void type(class_437 screen, String text) {
        // One event is sent per code point rather than per char, so a surrogate pair arrives as a
        // single character.
        text.codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
    }

    static void key(class_437 screen, int code) {
        screen.method_25404(new class_11908(code));
    }

    static JsonObject lastMessage(JsonObject request) {
        var messages = request.getAsJsonArray("messages");
        return messages.get(messages.size() - 1).getAsJsonObject();
    }

    /** Ticks the screen until it shows the text and is no longer waiting, for at most five seconds. */
    static Recorder tickUntilShown(class_437 screen, String text) throws InterruptedException {
        // 500 rounds of a 10 ms sleep give the five seconds. Each round ticks before rendering, so
        // a finished reply is taken in before the frame is checked.
        for (int i = 0; i < 500; i++) {
            screen.method_25393();
            Recorder shown = render(screen);
            if (shown.text().contains(text) && !shown.text().contains("Thinking")) return shown;
            Thread.sleep(10);
        }
        // fail always throws, and its generic return type lets the call stand as the return value.
        return fail("Never shown: " + text + "\n" + render(screen).text());
    }

    static Recorder render(class_437 screen) {
        Recorder recorder = new Recorder();
        screen.method_25394(recorder, 0, 0, 0);
        return recorder;
    }

    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The autoflush stream sends each print straight to the buffer. The finally block restores
        // System.out even when the action throws.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** Keeps the text that a screen draws, line by line, with the style of each character of styled lines. */
    static final class Recorder extends class_332 {
        final List<String> lines = new ArrayList<>();
        final List<List<class_2583>> styles = new ArrayList<>();

        Recorder() {
            super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), 1);
        }

        @Override
        public void method_25303(class_327 renderer, String text, int x, int y, int color) {
            lines.add(text);
            // Plain-string draws get an empty style list, so styleOf never picks a style from
            // them.
            styles.add(List.of());
        }

        @Override
        public void method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
            StringBuilder line = new StringBuilder();
            List<class_2583> lineStyles = new ArrayList<>();
            // One style is stored per code point, and indexOf counts chars, so the two line up
            // only while a line has no surrogate pairs.
            text.accept((index, style, codePoint) -> {
                line.appendCodePoint(codePoint);
                lineStyles.add(style);
                return true;
            });
            lines.add(line.toString());
            styles.add(lineStyles);
        }

        String text() {
            // Lines are joined with "\n", so tests can check the order of lines with strings like
            // "AI: one\n(".
            return String.join("\n", lines);
        }

        /** The style of the first character of the first drawn occurrence of word. */
        class_2583 styleOf(String word) {
            for (int i = 0; i < lines.size(); i++) {
                int at = lines.get(i).indexOf(word);
                // A line drawn as a plain string is skipped even when it contains the word, and
                // the search goes on to later lines.
                if (at >= 0 && !styles.get(i).isEmpty()) return styles.get(i).get(at);
            }
            return fail("Not drawn: " + word + "\n" + text());
        }
    }
}
