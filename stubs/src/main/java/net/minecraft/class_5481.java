// Stand-in for Minecraft's OrderedText (class_5481): one line of styled characters, handed one by
// one to a visitor until it returns false.
package net.minecraft;

public interface class_5481 {
    boolean accept(Visitor visitor);

    interface Visitor {
        boolean accept(int index, class_2583 style, int codePoint);
    }
}
