// Stand-in for Minecraft's registry: entries in registration order, each with its identifier.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class class_2378<T> extends LinkedHashMap<T, class_2960> implements Iterable<T> {
    public class_2960 method_10221(T entry) {
        return get(entry);
    }

    public Iterator<T> iterator() {
        return keySet().iterator();
    }
}
