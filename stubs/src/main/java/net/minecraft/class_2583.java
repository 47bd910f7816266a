// Stand-in for Minecraft's Style (class_2583): colour, bold, italic, underline, strikethrough and
// click and hover events; unset (null) parts come from the parent text's style.
package net.minecraft;

public record class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                         class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);

    public class_2583 method_36139(int color) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2583 method_36140(Boolean strikethrough) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2583 method_27706(class_124 formatting) {
        return formatting == class_124.field_1073 ? method_30938(true) : this;
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public class_2558 method_10970() { return clickEvent; }

    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
