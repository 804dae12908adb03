/*
 * Checks the caching lookups on class_12249. The same identifier and arguments must return the
 * identical render type, and different lookups or flag values must never share a result. The
 * factory fields underneath must build a new object on every call. Each test uses its own paths in
 * the rt_test namespace so results cached by one test cannot satisfy another.
 */
package com.lorsara.gpu_booster.client.rendering;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class RenderTypesTest {

    /**
     * Lookups taking an identifier and a boolean; each flag value must yield its own cached
     * result.
     */
    private static final List<BiFunction<class_2960, Boolean, class_1921>> FLAGGED = List.of(
            class_12249::method_75969, class_12249::method_75976, class_12249::method_75980,
            class_12249::method_75984, class_12249::method_75988, class_12249::method_75992);

    /**
     * Lookups taking only an identifier; the counting test needs all of these to give distinct
     * objects for one identifier.
     */
    private static final List<Function<class_2960, class_1921>> PLAIN = List.of(
            class_12249::method_75973, class_12249::method_75966, class_12249::method_75978,
            class_12249::method_75982, class_12249::method_75986, class_12249::method_75990,
            class_12249::method_75998, class_12249::method_76004, class_12249::method_76006,
            class_12249::method_76008, class_12249::method_76010, class_12249::method_76012,
            class_12249::method_76014, class_12249::method_76018, class_12249::method_76020,
            class_12249::method_76022, class_12249::method_76024, class_12249::method_76026,
            class_12249::method_76027, class_12249::method_76028, class_12249::method_76029,
            class_12249::method_75943, class_12249::method_75942);

    private static class_2960 id(String path) {
        // A fixed namespace with a distinct path per test keeps each test's cached entries apart.
        return class_2960.method_60655("rt_test", path);
    }

    @Test
    void sameIdentifierGivesSameRenderType() {
        class_1921 solid = class_12249.method_75982(id("same/a"));
        // assertSame checks identity, so a lookup that rebuilt an equal but new render type would
        // still fail.
        assertSame(solid, class_12249.method_75982(id("same/a")));
        assertSame(class_12249.method_75973(id("same/a")), class_12249.method_75973(id("same/a")));
        // A different path must miss the cache and produce a separate object.
        assertNotSame(solid, class_12249.method_75982(id("same/b")));
    }

    @Test
    void eachFlagValueHasItsOwnStableRenderType() {
        // The last entry is method_75992, whose blend flag picks one of two factories.
        class_2960 id = id("flags");
        // on and off must differ, and each must come back identical on a repeat call, so the flag
        // is part of what the cache keys on.
        for (BiFunction<class_2960, Boolean, class_1921> lookup : FLAGGED) {
            class_1921 on = lookup.apply(id, true);
            class_1921 off = lookup.apply(id, false);
            assertNotSame(on, off);
            assertSame(on, lookup.apply(id, true));
            assertSame(off, lookup.apply(id, false));
        }
    }

    @Test
    void lookupsForOneIdentifierDoNotShareSlots() {
        // Plain id 13 and flagged id 6 with flag true once met in slot 13.
        class_2960 decal = id("slots/decal");
        // Calling method_76006 first and then method_75969 with true on the same identifier checks
        // the two results are kept apart, and the repeat call checks the first was not
        // overwritten.
        class_1921 entityDecal = class_12249.method_76006(decal);
        assertNotSame(entityDecal, class_12249.method_75969(decal, true));
        assertSame(entityDecal, class_12249.method_76006(decal));
        // A plain lookup first, then the outline (id 18, flagged) once indexed past the array.
        class_2960 outline = id("slots/outline");
        class_1921 solid = class_12249.method_75982(outline);
        // assertDoesNotThrow returns the lookup's result, so the outline call must both not throw
        // and differ from the solid type.
        assertNotSame(solid, assertDoesNotThrow(() -> class_12249.method_76018(outline)));

        class_2960 all = id("slots/all");
        Set<class_1921> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // The first pass fills the cache and the second must return the same objects, so the
        // identity set holds 23 plain plus 2 × 6 flagged, 35 entries.
        for (int pass = 0; pass < 2; pass++) {
            PLAIN.forEach(lookup -> seen.add(lookup.apply(all)));
            FLAGGED.forEach(lookup -> {
                seen.add(lookup.apply(all, false));
                seen.add(lookup.apply(all, true));
            });
        }
        assertEquals(PLAIN.size() + 2 * FLAGGED.size(), seen.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void factoryFieldsAreNotMemoized() throws ReflectiveOperationException {
        class_2960 id = id("factory");
        // getDeclaredField with setAccessible lets the test read these static fields whatever
        // their access.
        Field plain = class_12249.class.getDeclaredField("field_64049");
        Field flagged = class_12249.class.getDeclaredField("field_64052");
        plain.setAccessible(true);
        flagged.setAccessible(true);
        Function<class_2960, class_1921> solid = (Function<class_2960, class_1921>) plain.get(null);
        BiFunction<class_2960, Boolean, class_1921> cutout = (BiFunction<class_2960, Boolean, class_1921>) flagged.get(null);
        // Two calls with equal arguments must give different objects, so any caching has to happen
        // in the lookups above, not in these factories.
        assertNotSame(solid.apply(id), solid.apply(id));
        assertNotSame(cutout.apply(id, true), cutout.apply(id, true));
    }
}
