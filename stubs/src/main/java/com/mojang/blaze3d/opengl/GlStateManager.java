// Stand-in for Minecraft's GL state wrapper (com.mojang.blaze3d.opengl.GlStateManager): each call goes straight to GL.
package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class GlStateManager {

    private static int trackedBuffers;

    public static int _getError() {
        return GL11.glGetError();
    }

    public static void clearGlErrors() {
        while (GL11.glGetError() != GL11.GL_NO_ERROR) {
        }
    }

    public static void incrementTrackedBuffers() {
        trackedBuffers++;
    }

    public static void _glUseProgram(int program) {
        GL20.glUseProgram(program);
    }

    public static void _glUniform1i(int location, int value) {
        GL20.glUniform1i(location, value);
    }

    public static void _activeTexture(int unit) {
        GL13.glActiveTexture(unit);
    }

    /**
     * Calls glBindTexture every time; Minecraft's GlStateManager records the id bound on each
     * texture unit and skips the call when that id is already bound.
     */
    public static void _bindTexture(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    public static void _texParameter(int target, int name, int value) {
        GL11.glTexParameteri(target, name, value);
    }

    /**
     * These enable and disable calls always reach GL, whereas Minecraft's GlStateManager caches
     * each flag and calls GL only when it changes.
     */
    public static void _enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void _disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void _depthFunc(int func) {
        GL11.glDepthFunc(func);
    }

    public static void _enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void _disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    public static void _enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void _disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void _blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }

    public static void _polygonMode(int face, int mode) {
        GL11.glPolygonMode(face, mode);
    }

    public static void _depthMask(boolean write) {
        GL11.glDepthMask(write);
    }

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        GL11.glColorMask(red, green, blue, alpha);
    }

    public static void _polygonOffset(float factor, float units) {
        GL11.glPolygonOffset(factor, units);
    }

    public static void _enablePolygonOffset() {
        GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
    }

    public static void _disablePolygonOffset() {
        GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
    }

    public static void _enableColorLogicOp() {
        GL11.glEnable(GL11.GL_COLOR_LOGIC_OP);
    }

    public static void _disableColorLogicOp() {
        GL11.glDisable(GL11.GL_COLOR_LOGIC_OP);
    }

    public static void _logicOp(int op) {
        GL11.glLogicOp(op);
    }

    public static void _enableScissorTest() {
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
    }

    public static void _disableScissorTest() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    public static void _scissorBox(int x, int y, int width, int height) {
        GL11.glScissor(x, y, width, height);
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        GL30.glBindFramebuffer(target, framebuffer);
    }
}
