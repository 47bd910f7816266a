// Stand-in for Minecraft's Screen (class_437): keeps its child widgets, draws them, and routes
// clicks, keys and typed characters to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 title;
    public int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    public class_310 field_22787;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() { }

    public void method_25393() { }

    /** Dims what lies behind the screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0x90101010);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_4068 drawable) drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            field_22787.method_1507(null);
            return true;
        }
        // Tab and the arrow keys move no focus here, unlike Minecraft's screen, which moves
        // between its children with them.
        return focused != null && focused.method_25404(input);
    }

    public boolean method_25400(class_11905 input) {
        return focused != null && focused.method_25400(input);
    }

    /** The child under the mouse that takes the click gets the focus. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25405(click.comp_4798(), click.comp_4799()) && child.method_25402(click, doubled)) {
                if (focused != null && focused != child) focused.method_25365(false);
                focused = child;
                child.method_25365(true);
                return true;
            }
        }
        return false;
    }

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** Runs a text's click event; an OpenUrl event hands its address to the browser. */
    public static void method_71999(class_2558 event, class_310 client, class_437 screen) {
        // Only OpenUrl is handled, and the browser opens at once; Minecraft runs the other click
        // actions too and, with the chat link prompt on, asks first.
        if (event instanceof class_2558.class_10608 openUrl) client.openBrowser(openUrl.uri());
    }
}
