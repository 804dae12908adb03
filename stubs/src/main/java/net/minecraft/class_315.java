// Stand-in for Minecraft's game options (class_315, GameOptions): the simulation distance in chunks.
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> simulationDistance = new class_7172<>(12);

    public class_7172<Integer> simulationDistance() {
        return simulationDistance;
    }
}
