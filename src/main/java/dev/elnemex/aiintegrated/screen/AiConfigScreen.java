/*
 * Builds a settings screen with a left sidebar of five categories and a content area whose widgets
 * are shown or hidden by the selected category. method_25426 creates every text field and button
 * once, reading starting values from AiConfig.get(), and updateVisibility then hides all but the
 * current category's widgets. Clicking a sidebar row changes selectedCategory and calls
 * updateVisibility again. Text fields reach the config only through save(), but the memory toggle
 * and both clear buttons act on AiConfig, ChatMemory and GroqClient as soon as they are pressed.
 * method_25394 paints the panels and labels from the same geometry constants, so labels line up
 * with the widgets.
 */
package dev.elnemex.aiintegrated.screen;

import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.memory.ChatMemory;
import dev.elnemex.aiintegrated.network.GroqClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class AiConfigScreen extends class_437 {

    /**
     * Screen that both Save & Close and Cancel switch back to.
     */
    private final class_437 parent;

    // ── Geometry ──────────────────────────────────────────────────────────────
    private static final int SIDEBAR_WIDTH = 80;
    private static final int HEADER_HEIGHT = 40;
    private static final int FOOTER_HEIGHT = 36;
    /**
     * Height of one content row; a field or button at row n sits at fieldTop + n * ENTRY_HEIGHT +
     * 6. Sidebar rows use a separate height of 26.
     */
    private static final int ENTRY_HEIGHT  = 28;
    private static final int PADDING       = 12;

    // ── Colours ───────────────────────────────────────────────────────────────
    private static final int COLOR_BG           = 0xFF1A1A1A;
    private static final int COLOR_SIDEBAR      = 0xFF111111;
    private static final int COLOR_HEADER       = 0xFF0D0D0D;
    private static final int COLOR_ENTRY_BG     = 0xFF222222;
    private static final int COLOR_ENTRY_BG_ALT = 0xFF1E1E1E;
    private static final int COLOR_SELECTED_CAT = 0xFF3A3A6A;
    private static final int COLOR_LABEL        = 0xFFCCCCCC;
    private static final int COLOR_CATEGORY     = 0xFFAAAAFF;
    private static final int COLOR_TITLE        = 0xFFFFFFFF;
    private static final int COLOR_BORDER       = 0xFF444444;
    private static final int COLOR_FOOTER       = 0xFF0D0D0D;

    // ── State ─────────────────────────────────────────────────────────────────
    private final List<String> categories = new ArrayList<>();
    /**
     * Not reset in method_25426, so the chosen category survives a rebuild and updateVisibility
     * reapplies it.
     */
    private int selectedCategory = 0;

    // ── Widgets ───────────────────────────────────────────────────────────────
    private class_342 proxyUrlField;
    private class_342 personalKeyField;
    private class_342 personalUrlField;
    private class_342 modelField;
    private class_342 extraInstructionsField;
    private class_4185 memoryToggleBtn;
    private class_4185 clearDisplayBtn;
    private class_4185 clearAiMemoryBtn;

    public AiConfigScreen(class_437 parent) {
        super(class_2561.method_43470("AI Integrated+ Config"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Clearing first keeps the list at five entries if method_25426 runs more than once.
        categories.clear();
        categories.add("General");
        categories.add("API");
        categories.add("Model");
        categories.add("Memory");
        categories.add("Keybind");

        AiConfig cfg = AiConfig.get();

        int contentX = SIDEBAR_WIDTH + PADDING; // start of content
        // Worked numbers: contentX = 80 + 12 = 92, fieldX = 190, fieldTop = 52, and fieldWidth is
        // the screen width minus 202, so fields end PADDING short of the right edge.
        int fieldX   = contentX + 98;
        int fieldTop = HEADER_HEIGHT + PADDING;
        int fieldWidth = this.field_22789 - fieldX - PADDING;

        // Fields from different categories deliberately share a y position, because
        // updateVisibility leaves only one category's fields visible.
        proxyUrlField         = makeField(fieldX, fieldTop,                fieldWidth, cfg.proxyUrl);
        personalKeyField      = makeField(fieldX, fieldTop,                fieldWidth, cfg.personalApiKey);
        personalUrlField      = makeField(fieldX, fieldTop + ENTRY_HEIGHT, fieldWidth, cfg.personalApiUrl);
        modelField            = makeField(fieldX, fieldTop,                fieldWidth, cfg.model);
        extraInstructionsField = makeField(fieldX, fieldTop + ENTRY_HEIGHT, fieldWidth, cfg.extraInstructions);
        // Replaces the 512 limit makeField just set, so this field accepts at most 300 characters.
        extraInstructionsField.method_1880(300);

        // Places the footer buttons 8 pixels below the top of the footer band.
        int btnY = this.field_22790 - FOOTER_HEIGHT + 8;

        // Memory toggle button
        memoryToggleBtn = class_4185.method_46430(
                class_2561.method_43470(cfg.memoryEnabled ? "Memory: ON" : "Memory: OFF"),
                btn -> {
                    // Flips the live config at once; it is written to disk only when save() calls
                    // AiConfig.save().
                    AiConfig.get().memoryEnabled = !AiConfig.get().memoryEnabled;
                    // The label is rebuilt from the new value so the button text always matches
                    // the flag.
                    btn.method_25355(class_2561.method_43470(AiConfig.get().memoryEnabled ? "Memory: ON" : "Memory: OFF"));
                }).method_46434(contentX, fieldTop + 6, 100, 16).method_46431();
        method_37063(memoryToggleBtn);

        // Clear chat history button (display only)
        clearDisplayBtn = class_4185.method_46430(
                class_2561.method_43470("Clear Chat History"),
                btn -> ChatMemory.clearDisplay())
                .method_46434(contentX, fieldTop + ENTRY_HEIGHT + 6, 130, 16).method_46431();
        method_37063(clearDisplayBtn);

        // Clear AI memory button (resets AI context)
        clearAiMemoryBtn = class_4185.method_46430(
                class_2561.method_43470("Clear AI Memory"),
                btn -> {
                    ChatMemory.clear();
                    // Also clears the client's history, unlike clearDisplayBtn, which only calls
                    // ChatMemory.clearDisplay().
                    GroqClient.get().clearHistory();
                })
                .method_46434(contentX, fieldTop + ENTRY_HEIGHT * 2 + 6, 130, 16).method_46431();
        method_37063(clearAiMemoryBtn);

        // The two 100-wide footer buttons sit 8 pixels apart, centred on the screen: one from
        // width/2 - 104, the other from width/2 + 4.
        method_37063(class_4185.method_46430(class_2561.method_43470("Save & Close"), btn -> save())
                .method_46434(this.field_22789 / 2 - 104, btnY, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> field_22787.method_1507(parent))
                .method_46434(this.field_22789 / 2 + 4, btnY, 100, 20).method_46431());

        // Must run after every widget exists, since it dereferences all eight widget fields.
        updateVisibility();
    }

    private class_342 makeField(int x, int y, int w, String value) {
        // y + 6 centres the 16-pixel field inside a 28-pixel row.
        class_342 f = new class_342(field_22793, x, y + 6, w, 16, class_2561.method_43473());
        f.method_1880(512);
        // A null config value becomes an empty field, so save() never calls trim on null.
        f.method_1852(value != null ? value : "");
        method_37063(f);
        return f;
    }

    /**
     * Category 4 (Keybind) has no widgets, so choosing it hides all eight and leaves only the text
     * drawn in method_25394.
     */
    private void updateVisibility() {
        proxyUrlField.method_1862(selectedCategory == 0);
        personalKeyField.method_1862(selectedCategory == 1);
        personalUrlField.method_1862(selectedCategory == 1);
        modelField.method_1862(selectedCategory == 2);
        extraInstructionsField.method_1862(selectedCategory == 2);
        memoryToggleBtn.field_22764    = (selectedCategory == 3);
        clearDisplayBtn.field_22764    = (selectedCategory == 3);
        clearAiMemoryBtn.field_22764   = (selectedCategory == 3);
    }

    private void save() {
        AiConfig cfg = AiConfig.get();
        // Every value is trimmed, so surrounding spaces are dropped and a blank field is stored as
        // an empty string.
        cfg.proxyUrl             = proxyUrlField.method_1882().trim();
        cfg.personalApiKey       = personalKeyField.method_1882().trim();
        cfg.personalApiUrl       = personalUrlField.method_1882().trim();
        cfg.model                = modelField.method_1882().trim();
        cfg.extraInstructions    = extraInstructionsField.method_1882().trim();
        // memoryEnabled is updated by the toggle button directly
        AiConfig.save();
        // Switches screens only after AiConfig.save() returns.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean focused) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // The hit area is the sidebar column between the header line and the footer; the mouse
        // coordinates are doubles read from the click record.
        if (mouseX < SIDEBAR_WIDTH && mouseY > HEADER_HEIGHT && mouseY < this.field_22790 - FOOTER_HEIGHT) {
            // Rows are 26 pixels tall from HEADER_HEIGHT: mouseY 100 gives (100 - 40) / 26 = 2,
            // the Model row. Below the fifth row (y >= 170) idx is 5 or more and the click falls
            // through to the superclass.
            int idx = (int) ((mouseY - HEADER_HEIGHT) / 26.0);
            if (idx >= 0 && idx < categories.size()) {
                selectedCategory = idx;
                updateVisibility();
                return true;
            }
        }
        return super.method_25402(click, focused);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Backgrounds
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, COLOR_BG);
        ctx.method_25294(0, 0, SIDEBAR_WIDTH, this.field_22790, COLOR_SIDEBAR);
        ctx.method_25294(SIDEBAR_WIDTH, 0, SIDEBAR_WIDTH + 1, this.field_22790, COLOR_BORDER);
        ctx.method_25294(0, 0, this.field_22789, HEADER_HEIGHT, COLOR_HEADER);
        ctx.method_25294(0, HEADER_HEIGHT, this.field_22789, HEADER_HEIGHT + 1, COLOR_BORDER);

        // Title
        ctx.method_25300(this.field_22793, "AI Integrated+", this.field_22789 / 2, 12, COLOR_TITLE);
        ctx.method_25300(this.field_22793, "Configuration", this.field_22789 / 2, 24, 0xFF888888);

        // Footer
        ctx.method_25294(0, this.field_22790 - FOOTER_HEIGHT, this.field_22789, this.field_22790, COLOR_FOOTER);
        ctx.method_25294(0, this.field_22790 - FOOTER_HEIGHT, this.field_22789, this.field_22790 - FOOTER_HEIGHT + 1, COLOR_BORDER);

        // Sidebar category entries
        for (int i = 0; i < categories.size(); i++) {
            int catY = HEADER_HEIGHT + i * 26;
            if (i == selectedCategory) {
                ctx.method_25294(0, catY, SIDEBAR_WIDTH, catY + 26, COLOR_SELECTED_CAT);
                ctx.method_25294(0, catY, 3, catY + 26, 0xFF8888FF);
            }
            // Hover shading is skipped on the selected row so its highlight stays visible.
            if (mouseX < SIDEBAR_WIDTH && mouseY >= catY && mouseY < catY + 26 && i != selectedCategory) {
                ctx.method_25294(0, catY, SIDEBAR_WIDTH, catY + 26, 0xFF252525);
            }
            // Text offset 9 roughly centres a line of text in a 26-pixel row.
            ctx.method_25303(this.field_22793, categories.get(i), 10, catY + 9,
                    i == selectedCategory ? 0xFFFFFFFF : COLOR_CATEGORY);
        }

        // Content labels
        int contentX = SIDEBAR_WIDTH + PADDING;
        int startY   = HEADER_HEIGHT + PADDING;

        // Label rows use the same contentX, startY and ENTRY_HEIGHT spacing as the widget rows
        // built in method_25426, so each label sits beside its field or button.
        if (selectedCategory == 0) {
            renderEntry(ctx, contentX, startY, 0, "Proxy URL");
        } else if (selectedCategory == 1) {
            renderEntry(ctx, contentX, startY, 0, "Personal Key");
            renderEntry(ctx, contentX, startY + ENTRY_HEIGHT, 1, "Personal URL");
        } else if (selectedCategory == 2) {
            renderEntry(ctx, contentX, startY, 0, "Model");
            renderEntry(ctx, contentX, startY + ENTRY_HEIGHT, 1, "Extra Instructions");
            ctx.method_25303(this.field_22793,
                    "\u00a77Appended to the built-in system prompt",
                    contentX, startY + ENTRY_HEIGHT * 2 + 4, 0xFF555555);
        } else if (selectedCategory == 3) {
            renderEntry(ctx, contentX, startY, 0, "Enable Memory");
            renderEntry(ctx, contentX, startY + ENTRY_HEIGHT, 1, "Clear Chat History");
            renderEntry(ctx, contentX, startY + ENTRY_HEIGHT * 2, 2, "Clear AI Memory");
            ctx.method_25303(this.field_22793,
                    "\u00a77Saved messages: " + ChatMemory.size(),
                    contentX, startY + ENTRY_HEIGHT * 3 + 4, 0xFF555555);
            ctx.method_25303(this.field_22793,
                    "\u00a77Chat History: clears what you see. AI Memory: also resets what AI remembers.",
                    contentX, startY + ENTRY_HEIGHT * 3 + 14, 0xFF555555);
        } else if (selectedCategory == 4) {
            renderEntry(ctx, contentX, startY, 0, "Open Chat Key");
            ctx.method_25303(this.field_22793,
                    "\u00a7eChange in Options > Controls > AI Integrated+",
                    contentX, startY + ENTRY_HEIGHT + 6, 0xFFFFAA00);
            ctx.method_25303(this.field_22793,
                    "\u00a77Requires restart to take effect",
                    contentX, startY + ENTRY_HEIGHT + 16, 0xFF555555);
        }

        // Called last so whatever the superclass draws, including the widgets added with
        // method_37063, appears on top of the hand-painted panels.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void renderEntry(class_332 ctx, int contentX, int y, int idx, String label) {
        // Even and odd rows alternate between two shades so neighbouring rows can be told apart.
        int bg = (idx % 2 == 0) ? COLOR_ENTRY_BG : COLOR_ENTRY_BG_ALT;
        // The strip runs from 4 pixels left of the label to PADDING - 4 short of the right edge,
        // and is 2 pixels shorter than ENTRY_HEIGHT so rows stay separated.
        ctx.method_25294(contentX - 4, y, this.field_22789 - PADDING + 4, y + ENTRY_HEIGHT - 2, bg);
        ctx.method_25303(this.field_22793, label, contentX, y + 9, COLOR_LABEL);
    }

    @Override
    public boolean method_25422() {
        return true;
    }
}
