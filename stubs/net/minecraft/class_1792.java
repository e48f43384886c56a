// Stand-in for Minecraft's item: only its display name.
package net.minecraft;

public class class_1792 {
    private final class_2561 name;

    public class_1792(String name) {
        this.name = class_2561.method_43470(name);
    }

    public class_2561 method_63680() {
        return name;
    }
}
