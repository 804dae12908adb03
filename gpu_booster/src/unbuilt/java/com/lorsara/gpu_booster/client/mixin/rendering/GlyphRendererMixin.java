/*
 * When batch text rendering is enabled, replaces two quad-emitting methods of the mixed-in class
 * with code that writes each quad into BatchVertexConsumer.TEXT_BUILDER and then cancels the
 * original method, leaving the consumer argument unused. Each quad becomes six vertices, two
 * triangles that share the first and third corners, because the batch is drawn as plain
 * GL_TRIANGLES. The shadowed final fields supply the edge offsets and texture coordinates. Nothing
 * is drawn here; ScreenMixin flushes the batch after the screen has rendered.
 */
package com.lorsara.gpu_booster.client.mixin.rendering;

import com.lorsara.gpu_booster.api.util.BatchVertexConsumer;
import com.lorsara.gpu_booster.client.GPUBooster;

import net.minecraft.class_382;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_382.class)
public abstract class GlyphRendererMixin {

    /**
     * By their use below: field_2272 and field_2280 are added to x for the min and max x edges,
     * field_2279 and field_2278 to y for the min and max y edges, field_2276 and field_2275 give
     * the first texture coordinate at the min and max x corners, and field_2274 and field_2273 the
     * second coordinate at the min and max y corners.
     */
    @Shadow @Final private float field_2272;
    @Shadow @Final private float field_2280;
    @Shadow @Final private float field_2279;
    @Shadow @Final private float field_2278;
    @Shadow @Final private float field_2274;
    @Shadow @Final private float field_2273;
    @Shadow @Final private float field_2276;
    @Shadow @Final private float field_2275;

    @Inject(method = "method_2025(ZFFLorg/joml/Matrix4f;Lnet/minecraft/class_4588;FFFFI)V",
            at = @At("HEAD"),
            cancellable = true)
    public void batchDraw(boolean italic, float x, float y, Matrix4f matrix, class_4588 consumer, float red, float green, float blue, float alpha, int light, CallbackInfo ci) {
        // When the setting is off, the original method runs unchanged.
        if (GPUBooster.CONFIG.batchTextRendering.get()) {
            float xMin = x + this.field_2272;
            float xMax = x + this.field_2280;
            float yMin = y + this.field_2279;
            float yMax = y + this.field_2278;

            // The italic shift is 1 - 0.25 times that edge's y offset; e.g. an offset of 0 shifts
            // x by 1.0 and an offset of 8 shifts it by -1.0, so the two edges slant against each
            // other. Non-italic glyphs get no shift.
            float italicShiftYMin = italic ? 1.0F - 0.25F * this.field_2279 : 0.0F;
            float italicShiftYMax = italic ? 1.0F - 0.25F * this.field_2278 : 0.0F;

            // The first triangle runs (xMin,yMin), (xMin,yMax), (xMax,yMax).
            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, xMin + italicShiftYMin, yMin, 0.0F)
                    .method_22915(red, green, blue, alpha)
                    .method_22913(this.field_2276, this.field_2274)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, xMin + italicShiftYMax, yMax, 0.0F)
                    .method_22915(red, green, blue, alpha)
                    .method_22913(this.field_2276, this.field_2273)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, xMax + italicShiftYMax, yMax, 0.0F)
                    .method_22915(red, green, blue, alpha)
                    .method_22913(this.field_2275, this.field_2273)
                    .method_60803(light);

            // The second triangle restarts at the first corner and reuses the third, since the
            // batch is drawn without an index buffer.
            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, xMin + italicShiftYMin, yMin, 0.0F)
                    .method_22915(red, green, blue, alpha)
                    .method_22913(this.field_2276, this.field_2274)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, xMax + italicShiftYMax, yMax, 0.0F)
                    .method_22915(red, green, blue, alpha)
                    .method_22913(this.field_2275, this.field_2273)
                    .method_60803(light);

            // This is the only corner pairing xMax with yMin, so it takes the yMin shift.
            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, xMax + italicShiftYMin, yMin, 0.0F)
                    .method_22915(red, green, blue, alpha)
                    .method_22913(this.field_2275, this.field_2274)
                    .method_60803(light);

            // Cancelling stops the original method from also emitting the quad into the passed
            // consumer, which would draw it a second time.
            ci.cancel();
        }
    }

    @Inject(method = "method_22944(Lnet/minecraft/class_382$class_328;Lorg/joml/Matrix4f;Lnet/minecraft/class_4588;I)V",
            at = @At("HEAD"),
            cancellable = true)
    public void batchDrawRectangle(class_382.class_328 rectangle, Matrix4f matrix, class_4588 vertexConsumer, int light, CallbackInfo ci) {
        if (GPUBooster.CONFIG.batchTextRendering.get()) {
            // Same six-vertex order as batchDraw, but the positions, z and color come from the
            // rectangle and there is no italic shift; the texture coordinates are still this
            // instance's own fields.
            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, rectangle.field_2008, rectangle.field_2007, rectangle.field_20911)
                    .method_22915(rectangle.field_2004, rectangle.field_2003, rectangle.field_2010, rectangle.field_2009)
                    .method_22913(this.field_2276, this.field_2274)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, rectangle.field_2006, rectangle.field_2007, rectangle.field_20911)
                    .method_22915(rectangle.field_2004, rectangle.field_2003, rectangle.field_2010, rectangle.field_2009)
                    .method_22913(this.field_2276, this.field_2273)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, rectangle.field_2006, rectangle.field_2005, rectangle.field_20911)
                    .method_22915(rectangle.field_2004, rectangle.field_2003, rectangle.field_2010, rectangle.field_2009)
                    .method_22913(this.field_2275, this.field_2273)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, rectangle.field_2008, rectangle.field_2007, rectangle.field_20911)
                    .method_22915(rectangle.field_2004, rectangle.field_2003, rectangle.field_2010, rectangle.field_2009)
                    .method_22913(this.field_2276, this.field_2274)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, rectangle.field_2006, rectangle.field_2005, rectangle.field_20911)
                    .method_22915(rectangle.field_2004, rectangle.field_2003, rectangle.field_2010, rectangle.field_2009)
                    .method_22913(this.field_2275, this.field_2273)
                    .method_60803(light);

            BatchVertexConsumer.TEXT_BUILDER.method_22918(matrix, rectangle.field_2008, rectangle.field_2005, rectangle.field_20911)
                    .method_22915(rectangle.field_2004, rectangle.field_2003, rectangle.field_2010, rectangle.field_2009)
                    .method_22913(this.field_2275, this.field_2274)
                    .method_60803(light);

            // Cancels for the same reason as in batchDraw.
            ci.cancel();
        }
    }
}
