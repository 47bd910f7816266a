// Stand-in for Minecraft's MutableText (class_5250): a literal with a style and appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class class_5250 implements class_2561 {
    private final String literal;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public void visit(class_2583 parent, BiConsumer<String, class_2583> out) {
        class_2583 own = style.withParent(parent);
        if (!literal.isEmpty()) out.accept(literal, own);
        for (class_2561 sibling : siblings) sibling.visit(own, out);
    }
}
