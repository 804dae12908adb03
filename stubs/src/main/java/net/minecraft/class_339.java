// Stand-in for Minecraft's ClickableWidget (class_339): a positioned widget with a message that can be pressed.
package net.minecraft;

public abstract class class_339 {

    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return this.x;
    }

    public int method_46427() {
        return this.y;
    }

    public int method_25368() {
        return this.field_22758;
    }

    public int method_25364() {
        return this.field_22759;
    }

    public class_2561 method_25369() {
        return this.message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25306() {
    }
}
