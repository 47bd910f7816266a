/*
 * Types into AiChatScreen, presses Enter and then ticks the screen until the expected reply is
 * drawn, while the ModelServer from TestGame answers. AiConfig values set before the screen opens
 * choose the route: a personal key and URL send straight to the server, and otherwise requests go
 * to the proxy URL that reset put in place. Assertions read what the screen draws,
 * SERVER.lastRequest (the JSON body the server last received), ChatMemory, and the memory and
 * display files.
 */
package dev.elnemex.aiintegrated;

import com.google.gson.JsonObject;

import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;
import dev.elnemex.aiintegrated.screen.AiChatScreen;

import java.net.URI;
import java.nio.file.Files;

import net.minecraft.class_11909;
import net.minecraft.class_2558;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static dev.elnemex.aiintegrated.TestGame.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The AI chat screen asking the stand-in model server, directly and through the proxy, with and without memory. */
class ChatTest {
    private AiChatScreen screen;

    @BeforeEach
    void setUp() throws Exception {
        reset();
    }

    private void openScreen() {
        screen = new AiChatScreen();
        CLIENT.method_1507(screen);
    }

    /**
     * Returns the recording in which the reply first appears, so that callers can inspect the
     * styles of the drawn text.
     */
    private TestGame.Recorder ask(String text, String shownReply) throws Exception {
        type(screen, text);
        key(screen, GLFW.GLFW_KEY_ENTER);
        return tickUntilShown(screen, shownReply);
    }

    @Test
    void asksWithThePersonalKey() throws Exception {
        AiConfig.get().personalApiKey = KEY;
        AiConfig.get().personalApiUrl = url("/openai/v1/chat/completions");
        AiConfig.get().extraInstructions = "Talk like a pirate.";
        openScreen();

        // Enter on an empty input comes first. The final count of 2 messages, the system prompt
        // and one question, shows that it sent nothing.
        key(screen, GLFW.GLFW_KEY_ENTER);
        type(screen, "Hi **there**");
        key(screen, GLFW.GLFW_KEY_ENTER);
        // While a reply is pending the screen shows "Thinking". A line entered then is dropped, as
        // the unchanged count of 2 and the 2 stored messages confirm.
        assertTrue(render(screen).text().contains("Thinking"));
        type(screen, "dropped");
        key(screen, GLFW.GLFW_KEY_ENTER);
        // The reply repeats the question and adds the model and the number of messages the server
        // received. Here "**there**" is drawn as "there".
        tickUntilShown(screen, "AI: Hi there\n(llama-3.3-70b-versatile, 2 messages)");

        JsonObject request = SERVER.lastRequest;
        assertEquals("llama-3.3-70b-versatile", request.get("model").getAsString());
        // max_tokens is sent only on the personal-key route; the proxy test below checks that it
        // is absent.
        assertEquals(512, request.get("max_tokens").getAsInt());
        JsonObject system = request.getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("system", system.get("role").getAsString());
        // The trimmed extra instructions follow the base prompt after one space.
        assertTrue(system.get("content").getAsString().endsWith("bullet points. Talk like a pirate."));
        assertEquals(2, ChatMemory.size());
    }

    @Test
    void asksThroughTheSharedProxy() throws Exception {
        openScreen();
        ask("hello", "AI: hello\n(llama-3.3-70b-versatile, 2 messages, for Tester)");

        // The proxy body carries the player name given to class_310 in TestGame.
        assertEquals("Tester", SERVER.lastRequest.get("username").getAsString());
        assertFalse(SERVER.lastRequest.has("max_tokens"));
    }

    @Test
    void errorRepliesOfEachRoute() throws Exception {
        AiConfig.get().proxyUrl = url("/wrong");
        openScreen();
        // A wrong proxy path reaches the server's 404 handler, and its text is shown as the reply.
        ask("a", "AI: [Error 404] Not found: POST /wrong");

        AiConfig.get().personalApiKey = "wrong-key";
        AiConfig.get().personalApiUrl = url("/v1/chat/completions");
        ask("b", "AI: [Error 401] Invalid API Key");

        // A direct request that reaches the proxy route gets a body it cannot read.
        AiConfig.get().personalApiUrl = url("/api/chat");
        // Sending a 250-character message to the proxy path from the direct route produces an
        // unreadable body. The error keeps that body after " | Raw: " (8 characters, hence the
        // +8), cut to 200 characters plus "...", so 203 in all.
        ask("x".repeat(250), "[Parse error]");
        // The error reply is the last entry of ChatMemory.getAll, because the view records failed
        // replies too.
        String reply = ChatMemory.getAll().get(ChatMemory.getAll().size() - 1).content();
        String raw = reply.substring(reply.indexOf(" | Raw: ") + 8);
        assertTrue(raw.startsWith("{\"content\":\"xxx") && raw.endsWith("..."), raw);
        assertEquals(203, raw.length());
    }

    @Test
    void repliesAreFormattedAndLinksOpenInTheBrowser() throws Exception {
        openScreen();
        TestGame.Recorder shown = ask("# Title **b** *i* ~~s~~ `c` [docs](https://x.test/docs) https://y.test/z",
                "AI: Title b i s c docs https://y.test/z");
        assertTrue(shown.styleOf("Title").bold() && !shown.styleOf("b ").bold() && shown.styleOf("i ").italic()
                && shown.styleOf("s ").strikethrough() && shown.styleOf("c ").underlined() && shown.styleOf("docs").underlined());
        assertEquals(new class_2558.class_10608(URI.create("https://y.test/z")), shown.styleOf("https://y.test/z").method_10970());

        // "AI: Title b i s c " is 18 characters of 6 px from x 8; the first line is at y 36 + 12.
        String printed = printed(() -> screen.method_25402(new class_11909(8 + 18 * 6 + 3, 50, 0), false));
        // The click on "docs" reaches the link target, and this setup reports it on standard
        // output, which TestGame.printed captures.
        assertEquals("[browser] https://x.test/docs", printed.trim());

        // Targets that are not valid URIs get no click event; '_' inside a URL is kept.
        shown = ask("[my docs](https://x.test/my docs) https://x.test/a[1] https://x.test/snake_case_name",
                "AI: my docs https://x.test/a[1] https://x.test/snake_case_name");
        assertNull(shown.styleOf("my docs").method_10970());
        assertNull(shown.styleOf("https://x.test/a[1]").method_10970());
        // styleOf finds the start of the whole URL, so a click event there shows the underscores
        // did not break the URL into italic text.
        assertEquals(new class_2558.class_10608(URI.create("https://x.test/snake_case_name")),
                shown.styleOf("https://x.test/snake").method_10970());
    }

    @Test
    void markdownPrefixesAndBlocks() throws Exception {
        openScreen();
        // Each pair is a message and a line expected on screen: a heading loses its hashes, a
        // quote gets "┃", a bullet becomes "•", a numbered item keeps its number, and a code block
        // loses its fences. The "---" case checks the user's own line, drawn as 28 '─' characters.
        String[][] cases = {
                {"## Sub", "AI: Sub"}, {"> said", "AI: ┃ said"}, {"* item", "AI: • item"}, {"12. twelve", "AI: 12. twelve"},
                {"---", "You: " + "─".repeat(28)}, {"```int x = 1;``` done", "AI: int x = 1; done"}};
        for (String[] c : cases) ask(c[0], c[1]);
    }

    @Test
    void scrollsLongChatsWithAScrollbar() throws Exception {
        openScreen();
        for (int i = 1; i <= 10; i++) ask("line " + i, "AI: line " + i);
        TestGame.Recorder bottom = render(screen);
        // Ten exchanges overflow the 270 px view, which stays scrolled to the bottom, so the first
        // question is not drawn.
        assertFalse(bottom.text().contains("You: line 1\n"));

        // Scrolling by 100 at (100, 100) is far enough to reach the top, where the title line sits
        // just above the first question.
        screen.method_25401(100, 100, 0, 100);
        TestGame.Recorder top = render(screen);
        assertTrue(top.text().contains("✦ AI Integrated+\nYou: line 1\n"), top.text());

        key(screen, GLFW.GLFW_KEY_ESCAPE);
        // Escape closes the screen without opening another, leaving CLIENT.field_1755 null.
        assertNull(CLIENT.field_1755);
    }

    @Test
    void memoryIsTrimmedSentAsContextAndShownOnTheNextOpen() throws Exception {
        AiConfig.get().memoryMaxMessages = 3;
        openScreen();
        ask("one", "AI: one");
        ask("two", "AI: two");
        // The second request still held 4 messages (system, "one", its reply, "two"), so the limit
        // of 3 is applied only to what is stored afterwards.
        assertEquals(4, SERVER.lastRequest.getAsJsonArray("messages").size());
        assertEquals(3, ChatMemory.size());
        String display = Files.readString(CONFIG_DIR.resolve("aiintegrated_display.json"));
        // The oldest message, the question "one", is the one trimmed from the display file.
        assertFalse(display.contains("\"one\""));

        openScreen();
        assertTrue(render(screen).text().contains("AI: one\n(llama-3.3-70b-versatile, 2 messages, for Tester)\nYou: two"));
        TestGame.Recorder shown = ask("three", "You: three");
        // The "4 messages" line belongs to the stored reply to "two". The separator is drawn
        // between that earlier session and the first new question.
        assertTrue(shown.text().contains("4 messages, for Tester)\n── New session ──\nYou: three"), shown.text());
    }

    @Test
    void withMemoryOffTheSessionIsSentAndNothingStored() throws Exception {
        AiConfig.get().memoryEnabled = false;
        openScreen();
        ask("one", "AI: one");
        ask("two", "AI: two");

        assertEquals(4, SERVER.lastRequest.getAsJsonArray("messages").size());
        // With memory off, the whole session is still sent, with "two" as the last message, but no
        // memory file is ever written.
        assertEquals("two", lastMessage(SERVER.lastRequest).get("content").getAsString());
        assertFalse(Files.exists(CONFIG_DIR.resolve("aiintegrated_memory.json")));
    }

    @Test
    void clearEmptiesTheViewAndTheDisplayFileOnly() throws Exception {
        openScreen();
        ask("one", "AI: one");
        // On the 480-wide client, x 452 and y 12 is the clear button in the top-right corner.
        screen.method_25402(new class_11909(480 - 8 - 20, 12, 0), false);

        assertFalse(render(screen).text().contains("one"));
        assertEquals(0, ChatMemory.getAll().size());
        assertTrue(Files.readString(CONFIG_DIR.resolve("aiintegrated_display.json")).contains("\"messages\": []"));
        // Clearing empties the view and the display file only. The memory file still holds "one"
        // and would still be sent as context.
        assertTrue(Files.readString(CONFIG_DIR.resolve("aiintegrated_memory.json")).contains("\"one\""));
    }
}
