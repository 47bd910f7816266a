// Stand-in for Minecraft's ClickEvent (class_2558) and its OpenUrl event (class_10608).
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10608(URI uri) implements class_2558 { }
}
