// Stand-in for Minecraft's RenderType (class_1921): a named render setup.
package net.minecraft;

/**
 * Only a name and setup are kept; it cannot draw, unlike the game's render type.
 */
public class class_1921 {

    private final String name;
    private final class_12247 setup;

    protected class_1921(String name, class_12247 setup) {
        this.name = name;
        this.setup = setup;
    }

    public static class_1921 method_75940(String name, class_12247 setup) {
        return new class_1921(name, setup);
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + ":" + this.setup + "]";
    }
}
