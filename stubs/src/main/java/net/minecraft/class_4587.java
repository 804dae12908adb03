// Stand-in for Minecraft's MatrixStack (class_4587): a stack of pose entries, each a position and a normal matrix.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_4587 {

    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.addLast(new class_4665());
    }

    public class_4665 method_23760() {
        return this.stack.getLast();
    }

    public static final class class_4665 {

        private final Matrix4f field_21327;
        private final Matrix3f field_21328;

        class_4665() {
            this.field_21327 = new Matrix4f();
            this.field_21328 = new Matrix3f();
        }

        public Matrix4f method_23761() {
            return this.field_21327;
        }

        public Matrix3f method_23762() {
            return this.field_21328;
        }
    }
}
