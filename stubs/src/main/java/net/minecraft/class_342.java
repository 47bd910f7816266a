// Stand-in for Minecraft's TextFieldWidget (class_342): one line of text, typed at its end while it
// is visible and focused, up to its maximum length; Backspace deletes the last character.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() { return text; }

    public void method_1862(boolean visible) { field_22764 = visible; }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!field_22764 || !focused || input.comp_4795() != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) return false;
        text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
        return true;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (!field_22764 || !focused || input.codepoint() < 32 || input.codepoint() == 127) return false;
        method_1852(text + Character.toString(input.codepoint()));
        return true;
    }

    /** The end of the text that fits, with a cursor while focused. */
    @Override
    protected void renderWidget(class_332 context) {
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        String shown = text + (focused ? "_" : "");
        int fits = Math.max(0, (width - 8) / class_327.ADVANCE);
        if (shown.length() > fits) shown = shown.substring(shown.length() - fits);
        context.method_25303(textRenderer, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
