/*
 * Three upload methods of class_284 (int, float and matrix) are replaced at their heads, and each
 * one cancels the original afterwards. Each replacement resets its backing buffer so the GL call
 * reads from position zero. It then switches on field_1543 to pick the component count or matrix
 * size, and targets the program returned by getProgram at location field_1545. Ints use types 0–3,
 * floats 4–7 and matrices 8–10.
 */
package com.lorsara.gpu_booster.client.mixin.shader;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.class_284;
import net.minecraft.class_3679;

import org.lwjgl.opengl.GL41;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Uploads uniforms with glProgramUniform*, addressing the program directly instead of the bound one
@Mixin(class_284.class)
public abstract class GlUniformMixin {

    @Shadow @Final private static Logger field_1548;

    @Shadow private int field_1545;

    @Shadow @Final private int field_1544;

    @Shadow @Final private int field_1543;

    @Shadow @Final private class_3679 field_1541;

    @Shadow @Final private IntBuffer field_1547;

    @Shadow @Final private FloatBuffer field_1549;

    /**
     * The program id is looked up again on each upload through field_1541.method_1270().
     */
    @Unique
    public int getProgram(){
        return this.field_1541.method_1270();
    }

    @Inject(method = "method_1303()V", at = @At("HEAD"), cancellable = true)
    private void uploadInts2Program(CallbackInfo ci){
        // rewind moves the position to zero but keeps the limit, so the values from the start up
        // to the limit are uploaded.
        this.field_1547.rewind();

        // field_1543 selects the vector width: 0 means one int, and 3 means four ints. Any other
        // value logs a warning showing field_1544 and uploads nothing.
        switch (this.field_1543) {
            case 0 -> GL41.glProgramUniform1iv(this.getProgram(), this.field_1545, this.field_1547);
            case 1 -> GL41.glProgramUniform2iv(this.getProgram(), this.field_1545, this.field_1547);
            case 2 -> GL41.glProgramUniform3iv(this.getProgram(), this.field_1545, this.field_1547);
            case 3 -> GL41.glProgramUniform4iv(this.getProgram(), this.field_1545, this.field_1547);
            default -> field_1548.warn("Uniform.upload called, but count value ({}) is  not in the range of 1 to 4. Ignoring.", this.field_1544);
        }

        // The cancel is unconditional, so the original upload never runs, even when the default
        // branch only logs.
        ci.cancel();
    }


    @Inject(method = "method_1301()V", at = @At("HEAD"), cancellable = true)
    public void uploadFloats2Program(CallbackInfo ci){

        this.field_1549.rewind();

        // Float types are offset by four from the int types: 4 gives one component and 7 gives
        // four, so 6 calls glProgramUniform3fv.
        switch (this.field_1543) {
            case 4 -> GL41.glProgramUniform1fv(this.getProgram(), this.field_1545, this.field_1549);
            case 5 -> GL41.glProgramUniform2fv(this.getProgram(), this.field_1545, this.field_1549);
            case 6 -> GL41.glProgramUniform3fv(this.getProgram(), this.field_1545, this.field_1549);
            case 7 -> GL41.glProgramUniform4fv(this.getProgram(), this.field_1545, this.field_1549);
            default -> field_1548.warn("Uniform.upload called, but count value ({}) is not in the range of 1 to 4. Ignoring.", this.field_1544);
        }

        ci.cancel();
    }
    @Inject(method = "method_1296()V", at = @At("HEAD"), cancellable = true)
    public void uploadMatrix2Program(CallbackInfo ci){

        // clear sets the position to zero and the limit to capacity, so LWJGL sees the whole
        // buffer as remaining and derives the matrix count from it.
        this.field_1549.clear();

        switch (this.field_1543) {
            // Transpose is false; types 8, 9 and 10 map to 2x2, 3x3 and 4x4 matrices.
            case 8 -> GL41.glProgramUniformMatrix2fv(this.getProgram(), this.field_1545, false, this.field_1549);
            case 9 -> GL41.glProgramUniformMatrix3fv(this.getProgram(), this.field_1545, false, this.field_1549);
            case 10 -> GL41.glProgramUniformMatrix4fv(this.getProgram(), this.field_1545, false, this.field_1549);
            // Unlike the int and float paths, an unknown type here uploads nothing and logs
            // nothing.
            default -> {
            }
        }

        ci.cancel();
    }
}
