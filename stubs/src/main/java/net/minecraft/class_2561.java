// Stand-in for Minecraft's Text (class_2561): styled text made of literal parts.
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_2561 {
    static class_5250 method_43470(String text) { return new class_5250(text); }

    static class_5250 method_43473() { return new class_5250(""); }

    /** Hands each part's text to out with its style, the parent's style filling what it leaves unset. */
    void visit(class_2583 parent, BiConsumer<String, class_2583> out);

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit(class_2583.field_24360, (part, style) -> text.append(part));
        return text.toString();
    }
}
