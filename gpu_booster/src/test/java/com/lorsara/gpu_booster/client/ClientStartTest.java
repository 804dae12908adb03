/*
 * Starts a fresh class_310 and checks what start-up leaves behind: a DeduplicationLoader among the
 * reloaders for class_3264.field_14188, and class_2960.method_60655 answering a new instance for
 * arguments that gave one shared instance before. It also checks that GL45 and ARB_DSA are both
 * set and that field_1755 holds a class_442.
 */
package com.lorsara.gpu_booster.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsara.gpu_booster.client.resource.DeduplicationLoader;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

class ClientStartTest {

    @Test
    void clientStartRunsTheEntrypointAndItsReloaderWithMixinsApplied() {
        class_2960 before = class_2960.method_60655("gpu_booster", "start");
        assertSame(before, class_2960.method_60655("gpu_booster", "start"));

        class_310 client = new class_310();
        client.run();

        assertTrue(ResourceLoader.get(class_3264.field_14188).getReloaders().values().stream().anyMatch(DeduplicationLoader.class::isInstance));
        assertNotSame(before, class_2960.method_60655("gpu_booster", "start"));
        assertTrue(GPUBooster.GL45 && GPUBooster.ARB_DSA);
        assertInstanceOf(class_442.class, client.field_1755);
    }
}
