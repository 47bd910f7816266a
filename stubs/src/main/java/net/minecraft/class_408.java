// Stand-in for Minecraft's ChatScreen (class_408), the vanilla chat: a text field at the bottom
// where Enter sends the line (a / line to the client commands) and closes the screen.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    private final String originalText;
    private class_342 chatField;

    public class_408(String originalText) {
        super(class_2561.method_43470("Chat screen"));
        this.originalText = originalText;
    }

    @Override
    protected void method_25426() {
        chatField = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 8, 12, class_2561.method_43473());
        chatField.method_1880(256);
        chatField.method_1852(originalText);
        chatField.method_25365(true);
        method_37063(chatField);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ENTER) {
            String line = chatField.method_1882().trim();
            if (!line.isEmpty()) field_22787.sendChat(line);
            if (field_22787.field_1755 == this) field_22787.method_1507(null);
            return true;
        }
        // Up and Down recall no earlier lines and Tab completes nothing, unlike Minecraft's chat
        // screen.
        return super.method_25404(input) || chatField.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        return chatField.method_25400(input);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
