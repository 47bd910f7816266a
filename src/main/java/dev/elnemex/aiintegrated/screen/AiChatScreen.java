/*
 * Shows a scrollable chat panel with an input field, Send and Clear buttons, and sends each typed
 * line through GroqClient. sendMessage records the line, sets waiting and starts an async request;
 * the callback only queues a ChatEntry on pendingMessages, and method_25393 moves queued entries
 * into messages and scrolls to the bottom. Rendering, scrolling and click hit-testing walk
 * messages with one shared layout: entries wrapped to the panel width, 12 pixels per line, plus
 * one line for a separator between restored history and new turns. formatLine and parseInline
 * style each entry from light Markdown, turning bare and bracketed URLs into clickable text.
 */
package dev.elnemex.aiintegrated.screen;

import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;
import dev.elnemex.aiintegrated.network.GroqClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;

public class AiChatScreen extends class_437 {

    private static final int PADDING = 8;
    private static final int INPUT_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 50;
    /**
     * Every wrapped line and the history separator take exactly this height, so scroll offsets are
     * computed by counting lines.
     */
    private static final int MESSAGE_LINE_HEIGHT = 12;
    /**
     * Colors are ARGB; the 0xAA alpha makes the backdrop partly see-through.
     */
    private static final int BG_COLOR = 0xAA000000;
    private static final int USER_COLOR = 0xFFAADDFF;
    private static final int AI_COLOR = 0xFFAAFFAA;
    private static final int STATUS_COLOR = 0xFFFFFF55;
    private static final int ERROR_COLOR = 0xFFFF5555;

    /**
     * Matches http or https followed by a run of URI characters, ending at the first character
     * outside the class; parseInline uses it to start a URL and linkify to split text around URLs.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "(https?://[\\w\\-._~:/?#\\[\\]@!$&'()*+,;=%]+)"
    );

    private class_342 inputField;
    private final GroqClient client = GroqClient.get();
    private final List<ChatEntry> messages = new ArrayList<>();
    /**
     * Hands replies from the HTTP callback thread to method_25393; the callback never touches
     * messages itself.
     */
    private final LinkedBlockingQueue<ChatEntry> pendingMessages = new LinkedBlockingQueue<>();
    /**
     * Volatile because the async callback clears it while the screen's handlers read it; while
     * true, sendMessage ignores input.
     */
    private volatile boolean waiting = false;
    private int dotTick = 0;
    /**
     * Count of entries restored from ChatMemory; the separator goes before index historySize once
     * a newer entry exists, and 0 means no separator.
     */
    private int historySize = 0;

    /**
     * color tints both the sender prefix and the message text.
     */
    private record ChatEntry(String sender, String content, int color) {}

    public AiChatScreen() {
        super(class_2561.method_43470("AI Integrated+"));
    }

    @Override
    protected void method_25426() {
        // Example with field_22790 = 240 and field_22789 = 320: the input sits at y 212 and is 320
        // - 24 - 50 = 246 wide, leaving a gap and the 50-wide Send button.
        int inputY = this.field_22790 - PADDING - INPUT_HEIGHT;
        int inputWidth = this.field_22789 - PADDING * 3 - BUTTON_WIDTH;

        this.inputField = new class_342(
                this.field_22793, PADDING, inputY,
                inputWidth, INPUT_HEIGHT,
                class_2561.method_43473()
        );
        // Caps typed input at 500 characters.
        this.inputField.method_1880(500);
        this.inputField.method_25365(true);
        this.method_37063(this.inputField);

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Send"),
                btn -> sendMessage()
        ).method_46434(PADDING + inputWidth + PADDING, inputY, BUTTON_WIDTH, INPUT_HEIGHT).method_46431());

        // Clear resets historySize and scrollOffset along with the list, so no separator or stale
        // offset remains; client.clearHistory is not called, so the client's session list keeps
        // its turns.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Clear"),
                btn -> {
                    this.messages.clear();
                    ChatMemory.clearDisplay();
                    historySize = 0;
                    scrollOffset = 0;
                }
        ).method_46434(this.field_22789 - PADDING - 40, PADDING, 40, 14).method_46431());

        // Restore persisted history only on first open
        if (messages.isEmpty()) {
            // Loaded whenever messages is empty, but entries are shown only with memory on;
            // otherwise historySize stays 0.
            ChatMemory.load();
            AiConfig cfg = AiConfig.get();
            if (cfg.memoryEnabled) {
                for (ChatMemory.MemoryEntry e : ChatMemory.getAll()) {
                    // Any role other than "user" is shown as AI.
                    int color = e.role().equals("user") ? USER_COLOR : AI_COLOR;
                    String sender = e.role().equals("user") ? "You" : "AI";
                    messages.add(new ChatEntry(sender, e.content(), color));
                }
                historySize = messages.size();
            }
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        dotTick++;
        ChatEntry pending;
        boolean added = false;
        // poll returns null on an empty queue, so the loop ends at once when nothing is pending.
        while ((pending = pendingMessages.poll()) != null) {
            messages.add(pending);
            added = true;
        }
        if (added) {
            // The same height as the one used when drawing, so the offset is the bottom.
            int chatAreaHeight = this.field_22790 - PADDING * 3 - INPUT_HEIGHT - 32;
            // Example: content 300 px high and field_22790 = 240 give a 164 px area, so the offset
            // becomes 136.
            scrollOffset = Math.max(0, getTotalContentHeight() - chatAreaHeight);
        }
    }

    private void sendMessage() {
        // Nothing is sent while a reply is outstanding, and blank or whitespace-only input is
        // dropped.
        if (waiting) return;
        String text = inputField.method_1882().trim();
        if (text.isEmpty()) return;

        messages.add(new ChatEntry("You", text, USER_COLOR));
        // Recorded in the client before sendAsync so the request includes this line.
        client.addMessage("user", text);
        inputField.method_1852("");
        inputField.method_25365(true);
        // Means scroll to the bottom; method_25394 clamps it to maxScroll on the next frame.
        scrollOffset = Integer.MAX_VALUE;
        waiting = true;

        // Responses arrive off the render thread; they are queued and drained in tick
        client.sendAsync()
                .thenAccept(response -> {
                    // A null or blank reply shows a status line and is not stored; any other
                    // string, including the bracketed error texts GroqClient returns, is shown and
                    // stored as an assistant turn.
                    if (response == null || response.isBlank()) {
                        pendingMessages.add(new ChatEntry("AI", "[No response]", STATUS_COLOR));
                    } else {
                        pendingMessages.add(new ChatEntry("AI", response, AI_COLOR));
                        client.addMessage("assistant", response);
                    }
                    // Cleared once the entry is queued, so another send may start before tick has
                    // displayed this reply.
                    waiting = false;
                })
                .exceptionally(ex -> {
                    // Reached when the request future fails or the callback above throws; waiting
                    // is reset here as well, so input is not blocked for good.
                    pendingMessages.add(new ChatEntry(
                            "Error",
                            ex.getMessage() != null ? ex.getMessage() : "Unknown error",
                            ERROR_COLOR
                    ));
                    waiting = false;
                    return null;
                });
    }

    private List<class_5481> getWrappedLines(ChatEntry entry) {
        // The whole content goes through formatLine as one line, so block markers such as "# " or
        // "- " apply only at the very start of a message.
        int chatWidth = this.field_22789 - PADDING * 2;
        class_2561 parsed = class_2561.method_43470(entry.sender + ": ")
                .method_10862(class_2583.field_24360.method_36139(entry.color))
                .method_10852(formatLine(entry.content, entry.color));
        // Wrapping is redone on every call, so after a resize every user of the line counts sees
        // the new values together.
        return this.field_22793.method_1728(parsed, chatWidth);
    }

    private int getTotalContentHeight() {
        // Returns 0 until field_22793 is set, since wrapping needs it.
        if (this.field_22793 == null) return 0;
        int total = 0;
        // Same separator condition as the render and click loops. Example: entries wrapping to 1,
        // 2 and 4 lines plus a separator give 8 × 12 = 96.
        if (historySize > 0 && messages.size() > historySize) total += MESSAGE_LINE_HEIGHT;
        for (ChatEntry entry : messages) {
            total += getWrappedLines(entry).size() * MESSAGE_LINE_HEIGHT;
        }
        return total;
    }

    /**
     * Pixels scrolled down from the top of the content; the wheel handler and every render keep it
     * within 0 to maxScroll.
     */
    private int scrollOffset = 0;

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int chatAreaHeight = this.field_22790 - PADDING * 3 - INPUT_HEIGHT - 32;
        int maxScroll = Math.max(0, getTotalContentHeight() - chatAreaHeight);
        // One wheel step moves two lines: verticalAmount 1 at offset 100 gives 100 - 24 = 76, then
        // the value is clamped.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - verticalAmount * MESSAGE_LINE_HEIGHT * 2));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        // Escape and Enter are consumed here before the input field sees them; every other key
        // goes to the field.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            class_310.method_1551().method_1507(null);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            sendMessage();
            return true;
        }
        return inputField.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Typed characters always go to the input field.
        return inputField.method_25400(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean focused) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // Only button index 0 is checked for link hits.
        if (click.method_74245() == 0) {
            // Same bounds as method_25394; with field_22790 = 240 the area runs from y 36 to 200.
            int chatAreaTop = PADDING + 28;
            int chatAreaBottom = this.field_22790 - PADDING * 2 - INPUT_HEIGHT - 4;
            if (mouseY >= chatAreaTop && mouseY <= chatAreaBottom) {
                // Replays the render loop's layout, separator included, so the row under the
                // cursor matches what is drawn; a change to either walk must be made in both.
                int y = chatAreaTop - scrollOffset;
                for (int idx = 0; idx < messages.size(); idx++) {

                    if (historySize > 0 && idx == historySize && messages.size() > historySize) {
                        y += MESSAGE_LINE_HEIGHT;
                    }
                    ChatEntry entry = messages.get(idx);
                    List<class_5481> wrapped = getWrappedLines(entry);
                    for (int li = 0; li < wrapped.size(); li++) {
                        if (mouseY >= y && mouseY < y + MESSAGE_LINE_HEIGHT) {
                            // x is measured from PADDING, where lines start.
                            class_2583 style = getStyleAtX(wrapped.get(li), (int) mouseX - PADDING);
                            // Only a non-null method_10970 result consumes the click; otherwise
                            // scanning goes on.
                            if (style != null && style.method_10970() != null) {
                                this.method_71999(style.method_10970(), class_310.method_1551(), this);
                                return true;
                            }
                        }
                        y += MESSAGE_LINE_HEIGHT;
                    }
                }
            }
        }
        // A click that hits no link refocuses the input before normal widget handling.
        inputField.method_25365(true);
        return super.method_25402(click, focused);
    }

    private class_2583 getStyleAtX(class_5481 text, int targetX) {
        // Single-element arrays let the visitor lambda update the running x and the result.
        class_2583[] found = {null};
        int[] x = {0};
        text.accept((index, style, codePoint) -> {
            // Adds widths one code point at a time: at 6 px each, targetX 14 falls in the third
            // character (12 to 18). Returning false stops at the hit; a targetX below 0 or past
            // the end leaves null.
            int w = field_22793.method_1727(String.valueOf((char) codePoint));
            if (x[0] <= targetX && targetX < x[0] + w) {
                found[0] = style;
                return false;
            }
            x[0] += w;
            return true;
        });
        return found[0];
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Backdrop first, then a lighter frame 2 px around the input row.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, BG_COLOR);
        ctx.method_25294(PADDING - 2, this.field_22790 - PADDING - INPUT_HEIGHT - 2,
                this.field_22789 - PADDING + 2, this.field_22790 - PADDING + 2, 0x55FFFFFF);

        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_25303(this.field_22793, "✦ AI Integrated+", PADDING, PADDING, 0xFFFFFFFF);

        if (waiting) {
            // Adds a dot every 10 ticks, cycling through 0 to 3 dots.
            int dots = (dotTick / 10) % 4;
            ctx.method_25303(this.field_22793, "Thinking" + ".".repeat(dots), PADDING, PADDING + 14, STATUS_COLOR);
        }

        int chatAreaTop = PADDING + 28;
        int chatAreaBottom = this.field_22790 - PADDING * 2 - INPUT_HEIGHT - 4;
        int chatAreaHeight = chatAreaBottom - chatAreaTop;
        int totalHeight = getTotalContentHeight();
        int maxScroll = Math.max(0, totalHeight - chatAreaHeight);
        // Pulls back any oversize offset, such as Integer.MAX_VALUE from sendMessage or an offset
        // left after Clear or a resize.
        scrollOffset = Math.min(scrollOffset, maxScroll);

        ctx.method_44379(PADDING, chatAreaTop, this.field_22789 - PADDING, chatAreaBottom);

        int y = chatAreaTop - scrollOffset;
        for (int idx = 0; idx < messages.size(); idx++) {

            // Separator between restored history and the current session
            if (historySize > 0 && idx == historySize && messages.size() > historySize) {
                if (y >= chatAreaTop - MESSAGE_LINE_HEIGHT && y < chatAreaBottom) {
                    ctx.method_25294(PADDING, y + 4, this.field_22789 - PADDING, y + 5, 0xFF444444);
                    String label = "── New session ──";
                    // Centers the label across the full width.
                    int lx = (this.field_22789 - this.field_22793.method_1727(label)) / 2;
                    ctx.method_25303(this.field_22793, label, lx, y, 0xFF555555);
                }
                // The separator takes one line of height even when not drawn, keeping y in step
                // with getTotalContentHeight.
                y += MESSAGE_LINE_HEIGHT;
            }

            ChatEntry entry = messages.get(idx);
            List<class_5481> wrapped = getWrappedLines(entry);
            for (int i = 0; i < wrapped.size(); i++) {
                // A line is drawn only if it starts no more than one line above the top and above
                // the bottom, so a partly scrolled-off line still appears; y advances either way.
                if (y >= chatAreaTop - MESSAGE_LINE_HEIGHT && y < chatAreaBottom)
                    ctx.method_35720(this.field_22793, wrapped.get(i), PADDING, y, entry.color);
                y += MESSAGE_LINE_HEIGHT;
            }
        }

        ctx.method_44380();

        if (totalHeight > chatAreaHeight) {
            // Thumb size tracks the visible share, at least 20 px: area 164 and total 410 give 164
            // × 164 / 410 = 65. Here total exceeds the area, so maxScroll is positive and the next
            // line never divides by zero.
            int scrollbarHeight = Math.max(20, chatAreaHeight * chatAreaHeight / totalHeight);
            // The thumb top moves from the area top at offset 0 to the bottom minus thumb height
            // at maxScroll.
            int scrollbarY = chatAreaTop + (int)((float) scrollOffset / maxScroll * (chatAreaHeight - scrollbarHeight));
            ctx.method_25294(this.field_22789 - PADDING - 2, chatAreaTop,
                    this.field_22789 - PADDING, chatAreaBottom, 0x44FFFFFF);
            ctx.method_25294(this.field_22789 - PADDING - 2, scrollbarY,
                    this.field_22789 - PADDING, scrollbarY + scrollbarHeight, 0xAAFFFFFF);
        }
    }

    private class_2561 formatLine(String line, int baseColor) {
        // Headings drop their marker and start bold, with a lighter fixed color from "###" up to
        // "#"; "**" inside then turns bold off.
        if (line.startsWith("### ")) return parseInline(line.substring(4), 0xFFCCCCCC, true, false);
        if (line.startsWith("## "))  return parseInline(line.substring(3), 0xFFEEEEEE, true, false);
        if (line.startsWith("# "))   return parseInline(line.substring(2), 0xFFFFFFFF, true, false);

        // Quotes get a gray bar and start italic.
        if (line.startsWith("> ")) {
            class_5250 bar = class_2561.method_43470("┃ ")
                    .method_10862(class_2583.field_24360.method_36139(0xFF888888));
            return bar.method_10852(parseInline(line.substring(2), 0xFFAAAAAA, false, true));
        }

        if (line.startsWith("- ") || line.startsWith("* ")) {
            class_5250 bullet = class_2561.method_43470("• ")
                    .method_10862(class_2583.field_24360.method_36139(baseColor));
            return bullet.method_10852(parseInline(line.substring(2), baseColor, false, false));
        }

        // (?s) lets . span newlines, so a multi-line reply starting "1. " matches. The prefix
        // keeps the dot and one whitespace after it: "12. Item" gives dot = 2, number "12. " and
        // rest "Item".
        if (line.matches("(?s)^\\d+\\.\\s.*")) {
            int dot = line.indexOf('.');
            class_5250 num = class_2561.method_43470(line.substring(0, dot + 2))
                    .method_10862(class_2583.field_24360.method_36139(0xFFFFCC55));
            return num.method_10852(parseInline(line.substring(dot + 2), baseColor, false, false));
        }

        // A message made only of three or more '-', '*' or '_' becomes a fixed rule; "---" gets
        // here because it doesn't start with "- ".
        if (line.matches("^[-*_]{3,}$"))
            return class_2561.method_43470("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                    .method_10862(class_2583.field_24360.method_36139(0xFF555555));

        // Anything else keeps the entry's color with no default bold or italic.
        return parseInline(line, baseColor, false, false);
    }

    /**
     * Markers toggle state, and an unmatched marker leaves its style on until the end. "***" is
     * checked before "**", which is checked before a single '*'. '_' toggles italics anywhere but in
     * a URL, so "a_b_c" shows "b" in italics.
     */
    private class_5250 parseInline(String text, int baseColor, boolean defaultBold, boolean defaultItalic) {
        class_5250 result = class_2561.method_43473();
        boolean bold = defaultBold;
        boolean italic = defaultItalic;
        boolean strikethrough = false;
        int i = 0;
        StringBuilder current = new StringBuilder();
        Matcher urlMatch;

        // Each marker branch flushes the pending text first, so that text keeps the styles in
        // force before the toggle.
        while (i < text.length()) {
            // Example: "***x***" turns bold and italic on for x, then off again.
            if (text.startsWith("***", i)) {
                flush(result, current, baseColor, bold, italic, strikethrough);
                bold = !bold; italic = !italic; i += 3;
            } else if (text.startsWith("**", i)) {
                flush(result, current, baseColor, bold, italic, strikethrough);
                bold = !bold; i += 2;
            } else if (text.startsWith("~~", i)) {
                flush(result, current, baseColor, bold, italic, strikethrough);
                strikethrough = !strikethrough; i += 2;
            } else if (text.charAt(i) == '*' || text.charAt(i) == '_') {
                flush(result, current, baseColor, bold, italic, strikethrough);
                italic = !italic; i++;
            } else if (text.startsWith("```", i)) {
                // Fenced code is trimmed and added with a fixed style; markers inside it are not
                // parsed.
                flush(result, current, baseColor, bold, italic, strikethrough);
                int end = text.indexOf("```", i + 3);
                if (end != -1) {
                    String code = text.substring(i + 3, end).trim();
                    result.method_10852(class_2561.method_43470(code)
                            .method_10862(class_2583.field_24360.method_36139(0xFFFFAA00).method_27706(class_124.field_1073)));
                    i = end + 3;
                } else { current.append(text.charAt(i)); i++; }
            } else if (text.charAt(i) == '`') {
                flush(result, current, baseColor, bold, italic, strikethrough);
                int end = text.indexOf('`', i + 1);
                if (end != -1) {
                    result.method_10852(class_2561.method_43470(text.substring(i + 1, end))
                            .method_10862(class_2583.field_24360.method_36139(0xFFFFAA00).method_27706(class_124.field_1073)));
                    i = end + 1;
                } else { current.append(text.charAt(i)); i++; }
            } else if (text.charAt(i) == '[') {
                // A link needs ']' right before '(' and a later ')'; otherwise '[' stays plain
                // text. Link text is taken literally, without marker parsing.
                int closeBracket = text.indexOf(']', i + 1);
                if (closeBracket != -1 && closeBracket + 1 < text.length() && text.charAt(closeBracket + 1) == '(') {
                    int closeParen = text.indexOf(')', closeBracket + 2);
                    if (closeParen != -1) {
                        flush(result, current, baseColor, bold, italic, strikethrough);
                        String linkText = text.substring(i + 1, closeBracket);
                        String url = text.substring(closeBracket + 2, closeParen);
                        class_2583 linkStyle = class_2583.field_24360
                                .method_36139(0xFF55AAFF)
                                .method_30938(true)
                                .method_10958(openUrlEvent(url))
                                .method_10949(new class_2568.class_10613(class_2561.method_43470(url)));
                        result.method_10852(class_2561.method_43470(linkText).method_10862(linkStyle));
                        i = closeParen + 1;
                    } else { current.append(text.charAt(i)); i++; }
                } else { current.append(text.charAt(i)); i++; }
            } else if (text.startsWith("http", i) && (urlMatch = URL_PATTERN.matcher(text).region(i, text.length())).lookingAt()) {
                // A URL is kept whole for linkify, so '_' or '*' inside it toggles nothing; markers
                // right after it still do.
                String link = urlMatch.group(1).replaceAll("[*_~]+$", "");
                current.append(link); i += link.length();
            } else { current.append(text.charAt(i)); i++; }
        }
        // Remaining text takes whatever styles are still on.
        flush(result, current, baseColor, bold, italic, strikethrough);
        return result;
    }

    private void flush(class_5250 result, StringBuilder current,
                       int color, boolean bold, boolean italic, boolean strikethrough) {
        // Empty buffers add nothing, so back-to-back markers create no empty pieces.
        if (current.length() == 0) return;
        linkify(result, current.toString(), color, bold, italic, strikethrough);
        current.setLength(0);
    }

    private void linkify(class_5250 result, String text, int color,
                         boolean bold, boolean italic, boolean strikethrough) {
        Matcher m = URL_PATTERN.matcher(text);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) {
                class_2583 s = class_2583.field_24360.method_36139(color)
                        .method_10982(bold).method_10978(italic).method_36140(strikethrough);
                result.method_10852(class_2561.method_43470(text.substring(last, m.start())).method_10862(s));
            }
            String url = m.group(1);
            class_2583 linkStyle = class_2583.field_24360
                    .method_36139(0xFF55AAFF)
                    .method_30938(true)
                    .method_10958(openUrlEvent(url))
                    .method_10949(new class_2568.class_10613(class_2561.method_43470(url)));
            result.method_10852(class_2561.method_43470(url).method_10862(linkStyle));
            last = m.end();
        }
        // Adds the tail after the last URL, or the whole text when none matched.
        if (last < text.length()) {
            class_2583 s = class_2583.field_24360.method_36139(color)
                    .method_10982(bold).method_10978(italic).method_36140(strikethrough);
            result.method_10852(class_2561.method_43470(text.substring(last)).method_10862(s));
        }
    }

    /**
     * A target that is not a valid URI gives no click event, so the link is shown but opens nothing.
     */
    private static class_2558 openUrlEvent(String url) {
        try { return new class_2558.class_10608(URI.create(url)); }
        catch (IllegalArgumentException e) { return null; }
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return true; }
}
