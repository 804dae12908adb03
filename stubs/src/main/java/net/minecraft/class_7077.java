// Stand-in for Minecraft's PressableTextWidget (class_7077): a line of text that acts as a button.
package net.minecraft;

public class class_7077 extends class_4185 {

    public class_7077(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, class_327 textRenderer) {
        super(x, y, width, height, message, onPress);
    }
}
