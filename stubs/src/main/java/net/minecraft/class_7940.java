// Stand-in for Minecraft's MultilineTextWidget (class_7940): text word-wrapped to a maximum width; its size follows the lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_7940 extends class_339 {

    private final class_327 textRenderer;
    private int maxWidth = Integer.MAX_VALUE;
    private boolean centered;

    public class_7940(int x, int y, class_2561 message, class_327 textRenderer) {
        super(x, y, 0, 0, message);
        this.textRenderer = textRenderer;
    }

    public class_7940 method_48984(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public class_7940 method_48981(boolean centered) {
        this.centered = centered;
        return this;
    }

    @Override
    public int method_25368() {
        int width = 0;
        for (String line : this.lines()) {
            width = Math.max(width, this.textRenderer.method_1727(line));
        }
        return width;
    }

    @Override
    public int method_25364() {
        return this.lines().size() * this.textRenderer.field_2000;
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (String paragraph : this.method_25369().method_10851().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && this.textRenderer.method_1727(next) > this.maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
