// Stand-in for Minecraft's ButtonWidget (class_4185), with its builder (class_7840) and press
// action (class_4241): runs its action when clicked while visible.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /**
     * Only a left click presses it here; Minecraft's button also presses on Enter or Space while
     * focused.
     */
    @Override
    protected void onClick() { onPress.onPress(this); }

    @Override
    protected void renderWidget(class_332 context) {
        // Flat fills stand in for Minecraft's button sprites.
        context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF6C6C6C);
        class_327 renderer = class_310.method_1551().textRenderer;
        context.method_25300(renderer, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
