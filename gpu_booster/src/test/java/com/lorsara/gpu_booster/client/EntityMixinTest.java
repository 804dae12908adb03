/*
 * Checks that on a client level a push between two entities is skipped when both stand beyond the
 * simulation distance from the local player. Pushes run when either entity is near, when the
 * player, its vehicle, another player or a shulker takes part, on a server level, and with no
 * local player. setUp gives each test a new local player in the shared client Level, and tearDown
 * clears minecraft.player again.
 */
package com.lorsara.gpu_booster.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntityMixinTest {
    // The default simulation distance is 12 chunks, 192 blocks; the local player stands at the origin.
    private static final double FAR = 300, NEAR = 100;

    private final Level client = new Level(true);
    private class_310 minecraft;
    private LocalPlayer player;

    @BeforeEach
    void setUp() {
        minecraft = new class_310();
        player = new LocalPlayer(client);
        minecraft.player = player;
    }

    @AfterEach
    void tearDown() {
        minecraft.player = null;
    }

    private static Entity at(EntityType<?> type, Level level, double x) {
        Entity entity = new Entity(type, level);
        entity.setPos(x, 64, 0);
        return entity;
    }

    /** Pushes a into b and tells whether both moved apart. */
    private static boolean pushes(Entity a, Entity b) {
        // Both must move and end further apart than they started: pigs at 5 and 5.5 must finish
        // more than 0.5 apart.
        double ax = a.getX(), bx = b.getX();
        a.push(b);
        return a.getX() != ax && b.getX() != bx && Math.abs(b.getX() - a.getX()) > Math.abs(bx - ax);
    }

    @Test
    void clientSkipsPushesBetweenTwoFarEntitiesOnly() {
        Entity a = at(EntityTypes.PIG, client, FAR), b = at(EntityTypes.PIG, client, FAR + 0.5);
        a.push(b);
        // Exact equality: a skipped push leaves both positions untouched.
        assertTrue(a.getX() == FAR && b.getX() == FAR + 0.5, "far push skipped");
        assertTrue(pushes(at(EntityTypes.PIG, client, 5), at(EntityTypes.PIG, client, 5.5)), "near push moves both");
    }

    @Test
    void pushRunsWhenEitherEntityIsWithinTheSimulationDistance() {
        assertTrue(pushes(at(EntityTypes.PIG, client, NEAR), at(EntityTypes.PIG, client, FAR)));
        assertTrue(pushes(at(EntityTypes.PIG, client, FAR), at(EntityTypes.PIG, client, NEAR)));
        // At -300 and -299 both are far on the negative side, so distance, not sign, decides.
        assertFalse(pushes(at(EntityTypes.PIG, client, -FAR), at(EntityTypes.PIG, client, -FAR + 1)));
    }

    @Test
    void pushesOfThePlayerItsVehiclePlayersAndShulkersAlwaysRun() {
        player.setPos(0, 64, 0);
        assertTrue(pushes(player, at(EntityTypes.PIG, client, FAR)), "the player pushes");
        assertTrue(pushes(at(EntityTypes.PIG, client, 0.5), player), "the player is pushed");

        Entity vehicle = at(EntityTypes.PIG, client, FAR);
        // The vehicle stands at FAR, yet its pushes run once the player rides it.
        player.startRiding(vehicle);
        assertTrue(pushes(vehicle, at(EntityTypes.PIG, client, FAR + 0.5)), "the vehicle pushes");
        assertTrue(pushes(at(EntityTypes.PIG, client, FAR - 0.5), vehicle), "the vehicle is pushed");

        assertTrue(pushes(at(EntityTypes.PLAYER, client, FAR), at(EntityTypes.PIG, client, FAR + 0.5)), "another player");
        assertTrue(pushes(at(EntityTypes.SHULKER, client, FAR), at(EntityTypes.PIG, client, FAR + 0.5)), "a shulker pushes");
        assertTrue(pushes(at(EntityTypes.PIG, client, FAR), at(EntityTypes.SHULKER, client, FAR + 0.5)), "a shulker is pushed");
    }

    @Test
    void pushesRunOnTheServerAndWithoutALocalPlayer() {
        Level server = new Level(false);
        assertTrue(pushes(at(EntityTypes.PIG, server, FAR), at(EntityTypes.PIG, server, FAR + 0.5)), "server side");

        // With no local player there is no distance to measure, and the push runs.
        minecraft.player = null;
        assertTrue(pushes(at(EntityTypes.PIG, client, FAR), at(EntityTypes.PIG, client, FAR + 0.5)), "no player");
    }
}
