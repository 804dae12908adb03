package com.lorsara.gpu_booster.api.util.simd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_407;
import net.minecraft.class_442;
import net.minecraft.class_5244;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SIMDWarnScreenTest {

    final class_310 client = new class_310();
    final SIMDWarnScreen screen = new SIMDWarnScreen();

    // Makes the probe answer "no Vector API", as on a start without --add-modules jdk.incubator.vector.
    static void probe(Boolean found) throws Exception {
        Field f = com.lorsara.gpu_booster.api.util.SIMDUtil.class.getDeclaredField("HAS_INCUBATOR");
        f.setAccessible(true);
        f.set(null, found);
    }

    @BeforeEach
    void open() throws Exception {
        probe(false);
        SIMDChecker.setCanShowWarn(true);
        client.method_1507(screen);
    }

    @AfterEach
    void restore() throws Exception {
        probe(null);
        SIMDChecker.setCanShowWarn(true);
    }

    @Test
    void okStopsFurtherWarningsAndOpensTheTitleScreen() {
        assertTrue(SIMDChecker.canShowWarn());
        screen.okButton.method_25306();
        assertFalse(SIMDChecker.canShowWarn());
        assertInstanceOf(class_442.class, client.field_1755);
    }

    @Test
    void linkAsksFirstAndEitherAnswerReturnsToTheWarning() {
        assertEquals("https://docs.example/wiki/JVM-args-setup-guide", press(class_5244.field_24336));
        assertSame(screen, client.field_1755);
        assertEquals("", press(class_5244.field_24337));
        assertSame(screen, client.field_1755);
        assertTrue(SIMDChecker.canShowWarn());
    }

    // Presses the link, then the confirm screen's button with this text; returns what the OS was asked to open.
    String press(class_2561 answer) {
        screen.info_1.method_25306();
        class_407 confirm = assertInstanceOf(class_407.class, client.field_1755);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            confirm.children().stream().filter(w -> w.method_25369() == answer).findFirst().orElseThrow().method_25306();
        } finally {
            System.setErr(err);
        }
        String out = log.toString();
        return out.contains("Opening ") ? out.substring(out.indexOf("Opening ") + 8).trim() : "";
    }
}
