// Stand-in for Fabric Loader's Mixin bootstrap: a java agent that adds every mod's mixin configs and transforms the game's and other mods' classes.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {

    private static final String[] TRANSFORMED = {"net/minecraft/", "com/mojang/blaze3d/", "com/qendolin/", "com/lorsara/"};

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : FabricLoader.getInstance().getMixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under these prefixes are patched here, and only on first load;
                // Fabric Loader instead transforms classes as its own class loader defines them.
                if (name == null || redefined != null || !isTransformed(name)) {
                    return null;
                }
                String className = name.replace('/', '.');
                try {
                    return MixinAgentService.transformer().transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    // A transformer's exception is swallowed by the JVM, so report it before the class loads unpatched.
                    System.err.println("Mixin failed on " + className + ": " + t);
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    private static boolean isTransformed(String name) {
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
