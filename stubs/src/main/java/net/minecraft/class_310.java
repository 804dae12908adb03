// Stand-in for Minecraft's client (class_310): opens a GLFW window with a GL 4.5 core context, runs the client entrypoints,
// creates the GL device, reloads resources through the registered reloaders and opens the title screen.
package net.minecraft;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.shaders.GpuDebugOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

public class class_310 {

    private static class_310 instance;

    public LocalPlayer player;
    public final class_315 options = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();

    private final int width = 854;
    private final int height = 480;
    private long window;
    private GlDevice device;

    public class_310() {
        instance = this;
    }

    public static class_310 getInstance() {
        return instance;
    }

    public static boolean method_29611() {
        return false;
    }

    public long getWindowHandle() {
        return this.window;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        // A null screen only clears the current one in this stub; the game instead opens the title
        // screen when a null screen is set and no world is loaded.
        if (screen != null) {
            screen.method_25423(this, this.width, this.height);
        }
    }

    public void reloadResources() {
        class_3302.class_11558 store = new class_3302.class_11558();
        for (Map.Entry<class_2960, class_3302> entry : ResourceLoader.get(class_3264.field_14188).getReloaders().entrySet()) {
            // Each reloader runs and is joined before the next one starts, with its apply steps
            // run on the calling thread; the game starts every reloader of a reload together.
            entry.getValue().method_25931(store, ForkJoinPool.commonPool(), Runnable::run).join();
            log("Reloaded " + entry.getKey());
        }
    }

    public void run() {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("Unable to initialize GLFW");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 4);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 5);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        this.window = GLFW.glfwCreateWindow(this.width, this.height, "Minecraft 1.21.11", 0L, 0L);
        if (this.window == 0L) {
            throw new IllegalStateException("Unable to create a GL 4.5 core window");
        }
        GLFW.glfwMakeContextCurrent(this.window);
        GL.createCapabilities();
        log("Window opened: OpenGL " + GL11.glGetString(GL11.GL_VERSION) + " on " + GL11.glGetString(GL11.GL_RENDERER));

        List<ClientModInitializer> entrypoints = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        for (ClientModInitializer entrypoint : entrypoints) {
            entrypoint.onInitializeClient();
        }
        log("Ran " + entrypoints.size() + " client entrypoint(s)");

        this.device = new GlDevice(this.window, id -> null, new GpuDebugOptions(0, false, false));
        for (ClientModInitializer entrypoint : entrypoints) {
            log("GL device created; " + flags(entrypoint));
        }

        log("Reloading resources");
        this.reloadResources();

        this.method_1507(new class_442());
        log("Opened screen " + this.field_1755.getClass().getSimpleName() + " \"" + this.field_1755.method_25440().method_10851() + "\"");

        // The stub draws one cleared frame and then shuts down, unlike the game, which keeps
        // rendering frames until it is closed.
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GLFW.glfwSwapBuffers(this.window);
        GLFW.glfwDestroyWindow(this.window);
        GLFW.glfwTerminate();
        log("Stopped");
    }

    private static String flags(Object entrypoint) {
        StringBuilder text = new StringBuilder(entrypoint.getClass().getSimpleName());
        for (Field field : entrypoint.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == boolean.class) {
                try {
                    text.append(' ').append(field.getName()).append('=').append(field.getBoolean(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return text.toString();
    }

    private static void log(String message) {
        System.out.println("[Client] " + message);
    }
}
