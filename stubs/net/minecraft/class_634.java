// Stand-in for Minecraft's client network handler: sends a command to the server.
package net.minecraft;

public interface class_634 {
    void method_45730(String command);
}
