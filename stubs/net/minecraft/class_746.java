// Stand-in for Minecraft's client player: shows a chat line.
package net.minecraft;

public interface class_746 {
    void method_7353(class_2561 message, boolean overlay);
}
