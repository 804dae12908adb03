/*
 * Checks GL backend code by querying GL directly after each call. context() builds one hidden
 * window and the objects every test shares: a program using a uniform block, a texel buffer and
 * two samplers, two pairs of buffers, a 2D and a cube texture, and a sampler. save() records four
 * config toggles and GPUBooster.GL45, then reset() puts every state the pass setup touches back to
 * defaults or to values the setup must overwrite. restore() writes the toggles and flags back.
 * Pass tests feed passes built by pass() to class_10860.method_68351 and compare against
 * assertState; other tests cover class_10874.class_10929 buffer and framebuffer calls, GlConst
 * tables, GlDevice, vertex array caches and error checks.
 */
package com.lorsara.gpu_booster.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL45C.*;

import com.lorsara.lib.api.config.entry.BoolEntry;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.*;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.*;
import com.mojang.blaze3d.shaders.GpuDebugOptions;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.*;

import net.minecraft.*;

import org.junit.jupiter.api.*;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

/** The GL backend mixins in a real GL 4.5 core context (hidden GLFW window). */
class GlBackendTest {

    /**
     * Every uniform feeds the output, so the linker keeps all four active with a location; a
     * dropped uniform would fail its binding checks.
     */
    static final String VS = "#version 330 core\nlayout(std140) uniform Globals { vec4 Tint; };\nuniform samplerBuffer Lights;\n"
            + "uniform sampler2D Sampler0;\nuniform samplerCube Sampler1;\nout vec4 c;\n"
            + "void main() { c = Tint + texelFetch(Lights, 0) + texture(Sampler0, vec2(0.0)) + texture(Sampler1, vec3(1.0)); gl_Position = vec4(0.0); }";
    static final String FS = "#version 330 core\nin vec4 c;\nout vec4 o;\nvoid main() { o = c; }";
    /**
     * A departs from the reset defaults in each state assertPipeline reads: LEQUAL depth, cull on,
     * separate blend factors, wireframe, no depth write, a bias of 2 and 3, and OR_REVERSE logic.
     */
    static final RenderPipeline A = pipeline(DepthTestFunction.LEQUAL_DEPTH_TEST, true, new BlendFunction(SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA, SourceFactor.ONE, DestFactor.ONE_MINUS_SRC_ALPHA), PolygonMode.WIREFRAME, false, 2, LogicOp.OR_REVERSE);
    /**
     * B turns off what A turns on: no depth test, blend, bias or logic op, and filled polygons.
     */
    static final RenderPipeline B = pipeline(DepthTestFunction.NO_DEPTH_TEST, false, null, PolygonMode.FILL, true, 0, LogicOp.NONE);
    // Same blend factor sum and depth test on/off as A, other factors and function.
    static final RenderPipeline C = pipeline(DepthTestFunction.GREATER_DEPTH_TEST, true, new BlendFunction(SourceFactor.ONE_MINUS_SRC_ALPHA, DestFactor.SRC_ALPHA, SourceFactor.ONE, DestFactor.ONE_MINUS_SRC_ALPHA), PolygonMode.FILL, true, 0, LogicOp.NONE);

    static long window;
    static class_5944 program;
    /**
     * Created once in context() and shared by all tests; the second of each pair lets a test see
     * which buffer GL ends up holding.
     */
    static class_10859 ubo, ubo2, tbo, tbo2;
    static class_10868 tex2d, cube;
    static GlSampler sampler;
    /**
     * The buffer texture behind the program's Lights uniform, read from it after setupUniforms.
     */
    static int texelTexture;

    /**
     * Each toggle's value before the test, written back in restore().
     */
    final Map<BoolEntry, Boolean> saved = new HashMap<>();
    boolean gl45;

    @BeforeAll
    static void context() {
        assertTrue(GLFW.glfwInit());
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 4);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 5);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        // Creation answers 0 when no 4.5 core context can be had, which fails the next assertion.
        window = GLFW.glfwCreateWindow(64, 64, "gl test", 0, 0);
        assertNotEquals(0, window);
        GLFW.glfwMakeContextCurrent(window);
        // LWJGL needs this after the context is current and before any GL call below.
        GL.createCapabilities();

        int id = glCreateProgram();
        // Each pair is a shader stage and which source it takes: 0 for VS, 1 for FS.
        for (int[] s : new int[][]{{GL_VERTEX_SHADER, 0}, {GL_FRAGMENT_SHADER, 1}}) {
            int shader = glCreateShader(s[0]);
            glShaderSource(shader, s[1] == 0 ? VS : FS);
            glCompileShader(shader);
            // On failure the compile log becomes the assertion message.
            assertEquals(GL_TRUE, glGetShaderi(shader, GL_COMPILE_STATUS), glGetShaderInfoLog(shader));
            glAttachShader(id, shader);
        }
        glLinkProgram(id);
        assertEquals(GL_TRUE, glGetProgrami(id, GL_LINK_STATUS), glGetProgramInfoLog(id));
        program = new class_5944(id);
        // Globals is declared with no texel format and Lights with RGBA8; Sampler0 and Sampler1
        // are the sampler names.
        program.setupUniforms(List.of(new RenderPipeline.UniformDescription("Globals", null), new RenderPipeline.UniformDescription("Lights", TextureFormat.RGBA8)), List.of("Sampler0", "Sampler1"));
        texelTexture = ((Uniform.Utb) program.getUniforms().get("Lights")).texture();
        ubo = buffer(256);
        ubo2 = buffer(256);
        tbo = buffer(16);
        tbo2 = buffer(16);
        // tex2d has 4 levels so a view can pick a level range inside it; the cube has one.
        tex2d = new class_10868(0, texture(GL_TEXTURE_2D, 4));
        cube = new class_10868(16, texture(GL_TEXTURE_CUBE_MAP, 1));
        sampler = new GlSampler();
    }

    @AfterAll
    static void close() {
        GLFW.glfwMakeContextCurrent(0);
        GLFW.glfwDestroyWindow(window);
    }

    @BeforeEach
    void save() {
        // These settings are static and tests flip them, so each value is recorded first.
        for (BoolEntry e : List.of(GPUBooster.CONFIG.commandCaching, GPUBooster.CONFIG.coreDSA, GPUBooster.CONFIG.constantCache, GPUBooster.CONFIG.removeErrorChecking)) {
            saved.put(e, e.get());
        }
        gl45 = GPUBooster.GL45;
        reset();
    }

    @AfterEach
    void restore() {
        saved.forEach(BoolEntry::set);
        GPUBooster.GL45 = gl45;
        // One test turns field_57867 on; it goes back to false here, and a leftover GL error is
        // discarded.
        class_10866.field_57867 = false;
        glGetError();
    }

    @Test
    void passSetupAppliesPipelineProgramUniformsSamplersAndScissorWithCachingOnOrOff() {
        // reset() runs between the two rounds, so the second cannot pass on state the first left.
        for (boolean caching : new boolean[]{true, false}) {
            reset();
            GPUBooster.CONFIG.commandCaching.set(caching);
            class_10866 pass = pass(A);
            // A good setup answers true and empties the pass's field_57875 set of names.
            assertTrue(new class_10860().method_68351(pass, List.of()));
            assertState(A, ubo, tbo);
            assertTrue(pass.field_57875.isEmpty());
        }
    }

    @Test
    void repeatedAndSwitchedPipelinesLeaveTheStateRight() {
        GPUBooster.CONFIG.commandCaching.set(true);
        class_10860 encoder = new class_10860();
        assertTrue(encoder.method_68351(pass(A), List.of()));
        // A second identical pass must leave the same state.
        assertTrue(encoder.method_68351(pass(A), List.of()));
        assertState(A, ubo, tbo);
        // Cull is tracked and not re-sent for an unchanged key; polygon mode is sent every time.
        glDisable(GL_CULL_FACE);
        glPolygonMode(GL_FRONT_AND_BACK, GL_FILL);
        encoder.method_68351(pass(A), List.of());
        assertFalse(glIsEnabled(GL_CULL_FACE));
        assertEquals(GL_LINE, polygonMode());
        // Cull is switched back on by hand so GL again matches A's cull setting before the loop
        // switches pipelines.
        glEnable(GL_CULL_FACE);
        // The pipeline changes on every step, including back to A and then to C, which shares the
        // sums the comment above C names; a key built from such sums could not tell them apart.
        for (RenderPipeline p : List.of(B, C, A, C)) {
            class_10866 pass = pass(p);
            if (p == B) {
                pass.disableScissor();
            } else if (p == C) {
                // Same sum of box values as A's box.
                pass.enableScissor(2, 1, 30, 40);
            }
            assertTrue(encoder.method_68351(pass, List.of()));
            assertPipeline(p);
            assertEquals(p != B, glIsEnabled(GL_SCISSOR_TEST));
            int[] box = new int[4];
            glGetIntegerv(GL_SCISSOR_BOX, box);
            if (p != B) {
                // A's box 1, 2, 30, 40 and C's 2, 1, 30, 40 both add to 73, so only comparing each
                // value in place tells them apart.
                assertArrayEquals(p == C ? new int[]{2, 1, 30, 40} : new int[]{1, 2, 30, 40}, box);
            }
        }
    }

    @Test
    void onlyDirtyUnskippedUniformsAreRebound() {
        GPUBooster.CONFIG.commandCaching.set(true);
        class_10860 encoder = new class_10860();
        class_10866 pass = pass(A);
        // The first call binds ubo and tbo and empties the dirty set.
        encoder.method_68351(pass, List.of());
        pass.field_57873.put("Globals", new GpuBufferSlice(ubo2, 0, 16));
        pass.field_57873.put("Lights", new GpuBufferSlice(tbo2, 0, 16));
        // New slices whose names are not in field_57875 are not bound, so ubo and tbo stay.
        encoder.method_68351(pass, List.of());
        assertState(A, ubo, tbo);
        pass.field_57875.addAll(List.of("Globals", "Lights"));
        // Dirty names that are also listed in the second argument are passed over, yet still
        // dropped from field_57875.
        encoder.method_68351(pass, List.of("Globals", "Lights"));
        assertState(A, ubo, tbo);
        assertTrue(pass.field_57875.isEmpty());
        pass.field_57875.addAll(List.of("Globals", "Lights"));
        // A null list skips nothing, so the dirty names now bind ubo2 and tbo2.
        encoder.method_68351(pass, null);
        assertState(A, ubo2, tbo2);
    }

    @Test
    void aSamplerWithoutAViewInThePassThatSwitchesProgramGetsItsUnitLater() {
        GPUBooster.CONFIG.commandCaching.set(true);
        class_10860 encoder = new class_10860();
        class_10866 first = pass(A);
        // The first pass has no view for Sampler1; the second pass on the same program must still
        // give Sampler1 unit 2 and its view.
        first.field_57874.remove("Sampler1");
        assertTrue(encoder.method_68351(first, List.of()));
        assertTrue(encoder.method_68351(pass(A), List.of()));
        assertState(A, ubo, tbo);
    }

    @Test
    void missingPipelineOrInvalidProgramAnswersFalseOrThrowsWhenValidating() {
        class_10866 empty = new class_10866();
        class_10866 invalid = pass(A);
        invalid.field_57868 = new class_10867(A, class_5944.field_57864);
        // Without validation, a pass with no pipeline or with the class_5944.field_57864 program
        // answers false and applies none of A's state, so depth test stays off.
        assertFalse(new class_10860().method_68351(empty, List.of()));
        assertFalse(new class_10860().method_68351(invalid, List.of()));
        assertFalse(glIsEnabled(GL_DEPTH_TEST));
        // With field_57867 on, the same two passes throw instead, each with its own message.
        class_10866.field_57867 = true;
        assertEquals("Can't draw without a render pipeline", assertThrows(IllegalStateException.class, () -> new class_10860().method_68351(empty, List.of())).getMessage());
        assertEquals("Pipeline contains invalid shader program", assertThrows(IllegalStateException.class, () -> new class_10860().method_68351(invalid, List.of())).getMessage());
    }

    @Test
    void coreDsaCreatesAndFillsBuffersAndFramebuffersWithoutBinding() {
        GPUBooster.CONFIG.coreDSA.set(true);
        GPUBooster.GL45 = true;
        class_10874.class_10929 core = new class_10874.class_10929();
        // method_71023 answers a name that already is a buffer object without any bind, which
        // glCreateBuffers gives and glGenBuffers alone does not.
        assertTrue(glIsBuffer(core.method_71023()));
        List<Object> seen = exercise(core);
        assertEquals(0, glGetInteger(GL_COPY_WRITE_BUFFER_BINDING));
        assertEquals(0, glGetInteger(GL_COPY_READ_BUFFER_BINDING));
        // seen ends with f1's status, f2's status and f2's first pixel. The blit copied f1's red
        // clear, so bytes 255, 0, 0, 255 print signed as -1, 0, 0, -1.
        assertEquals(GL_FRAMEBUFFER_COMPLETE, seen.get(seen.size() - 3));
        assertEquals("[-1, 0, 0, -1]", seen.get(seen.size() - 1));
    }

    @Test
    void withoutCoreDsaOrGl45TheBindPathGivesTheSameResults() {
        GPUBooster.CONFIG.coreDSA.set(true);
        GPUBooster.GL45 = true;
        // The DSA run gives the reference results.
        List<Object> dsa = exercise(new class_10874.class_10929());
        for (boolean coreDsa : new boolean[]{false, true}) {
            GPUBooster.CONFIG.coreDSA.set(coreDsa);
            // Each round turns off one of the two conditions: coreDSA off with GL45 on, then
            // coreDSA on with GL45 off.
            GPUBooster.GL45 = !coreDsa;
            // Unbound first, so a non-zero binding afterwards can only come from exercise.
            glBindBuffer(GL_COPY_WRITE_BUFFER, 0);
            // On this path a new name is not a buffer object until it is bound.
            assertFalse(glIsBuffer(new class_10874.class_10929().method_71023()));
            assertEquals(dsa, exercise(new class_10874.class_10929()));
            assertNotEquals(0, glGetInteger(GL_COPY_WRITE_BUFFER_BINDING));
        }
    }

    @Test
    void constantTablesAnswerLikeGlConst() {
        // Cache off and cache on must answer the same for every enum value and for usages 0 to 15.
        assertEquals(constants(false), constants(true));
        assertEquals(GL_DEPTH_COMPONENT32, GlConst.toGlInternalId(TextureFormat.DEPTH32));
        assertEquals(GL_MAP_READ_BIT | GL_MAP_WRITE_BIT | GL_MAP_PERSISTENT_BIT, GlConst.bufferUsageToGlFlag(3));
        assertEquals(GL_STREAM_DRAW, GlConst.bufferUsageToGlEnum(6));
    }

    @Test
    void constantTablesAreReadyWhenTheCacheIsTurnedOnAfterGlConstLoads() throws Exception {
        // Runs this class's main in a new JVM with the same java binary, JVM arguments and class
        // path, and expects exit code 0.
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), GlBackendTest.class.getName()));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Runs in a JVM of its own, so GlConst first loads here, with the constant cache off. */
    public static void main(String[] args) {
        // Exit code 0 when the answers with the cache on match those with it off, 1 otherwise.
        System.exit(constants(false).equals(constants(true)) ? 0 : 1);
    }

    @Test
    void deviceReadsCapsAndReplacesItsCollections() throws ReflectiveOperationException {
        // Cleared first, so true afterwards shows GlDevice set them from the context.
        GPUBooster.GL45 = GPUBooster.GL40 = GPUBooster.ARB_DSA = false;
        GlDevice device = new GlDevice(window, id -> null, new GpuDebugOptions(0, false, false));
        assertTrue(GPUBooster.GL45 && GPUBooster.GL40 && GPUBooster.ARB_DSA);
        assertInstanceOf(Object2ObjectOpenHashMap.class, field(device, "pipelineCache"));
        Map<Object, GlShaderModule> shaders = field(device, "shaderCache");
        // new String gives two equal keys that are distinct objects; two entries afterwards show
        // the cache compares keys by identity.
        shaders.put(new String("core/terrain"), new GlShaderModule());
        shaders.put(new String("core/terrain"), new GlShaderModule());
        assertEquals(2, shaders.size());
        assertInstanceOf(ObjectOpenHashSet.class, field(device, "enabledExtensions"));
    }

    @Test
    void equalButDistinctFormatsGetSeparateVertexArrays() {
        VertexFormat first = new VertexFormat(List.of(new VertexFormatElement(VertexFormatElement.Type.FLOAT, 3), new VertexFormatElement(VertexFormatElement.Type.UBYTE, 4)));
        // Built from first's elements, so it equals first but is a distinct object.
        VertexFormat second = new VertexFormat(first.getElements());
        assertEquals(first, second);
        for (VertexArrayCache cache : List.of(new VertexArrayCache.Emulated(new GlDebugLabel()), new VertexArrayCache.Separate(new GlDebugLabel()))) {
            // For both cache kinds, rebinding first must give back its earlier array, while second
            // gets a different one.
            cache.bindVertexArray(first, ubo);
            int a = glGetInteger(GL_VERTEX_ARRAY_BINDING);
            cache.bindVertexArray(second, ubo);
            int b = glGetInteger(GL_VERTEX_ARRAY_BINDING);
            cache.bindVertexArray(first, ubo);
            assertEquals(a, glGetInteger(GL_VERTEX_ARRAY_BINDING));
            assertNotEquals(a, b);
            // Attribute 1, the UBYTE element, must be enabled on second's vertex array.
            assertEquals(GL_TRUE, glGetVertexArrayIndexedi(b, 1, GL_VERTEX_ATTRIB_ARRAY_ENABLED));
        }
        assertEquals(GL_NO_ERROR, glGetError());
    }

    @Test
    void removedErrorChecksAnswerNoErrorAndLeaveItQueued() {
        GPUBooster.CONFIG.removeErrorChecking.set(true);
        // glEnable with an enum that names no capability raises GL_INVALID_ENUM.
        glEnable(0xFFFF);
        assertEquals(GL_NO_ERROR, GlStateManager._getError());
        // With removal on, clearGlErrors leaves the error queued, so glGetError still returns it.
        GlStateManager.clearGlErrors();
        assertEquals(GL_INVALID_ENUM, glGetError());
    }

    @Test
    void withErrorChecksARealErrorComesThroughAndIsCleared() {
        GPUBooster.CONFIG.removeErrorChecking.set(false);
        glEnable(0xFFFF);
        assertEquals(GL_INVALID_ENUM, GlStateManager._getError());
        // A second error is raised so clearGlErrors has something to drain.
        glEnable(0xFFFF);
        GlStateManager.clearGlErrors();
        assertEquals(GL_NO_ERROR, glGetError());
    }

    static RenderPipeline pipeline(DepthTestFunction depth, boolean cull, BlendFunction blend, PolygonMode mode, boolean writeDepth, float bias, LogicOp logic) {
        // Mode is always TRIANGLES; writeDepth fills two flags, and the second bias value is 1.5
        // times the first, so 2 gives 2 and 3.
        return new RenderPipeline(depth, cull, blend, mode, writeDepth, true, writeDepth, bias, bias * 1.5F, VertexFormat.Mode.TRIANGLES, false, logic);
    }

    static class_10866 pass(RenderPipeline pipeline) {
        // Every uniform and sampler is set and all four names are marked dirty, with scissor box
        // 1, 2, 30, 40. The tex2d view made with 1 and 2 is what assertState checks as base level
        // 1 and max level 2, and the cube view as max level 0.
        class_10866 pass = new class_10866();
        pass.field_57868 = new class_10867(pipeline, program);
        pass.field_57873.put("Globals", new GpuBufferSlice(ubo, 0, 16));
        pass.field_57873.put("Lights", new GpuBufferSlice(tbo, 0, 16));
        pass.field_57874.put("Sampler0", new class_10866.class_12133(new GlTextureView(tex2d, 1, 2), sampler));
        pass.field_57874.put("Sampler1", new class_10866.class_12133(new GlTextureView(cube, 0, 1), sampler));
        pass.field_57875.addAll(List.of("Globals", "Lights", "Sampler0", "Sampler1"));
        pass.enableScissor(1, 2, 30, 40);
        return pass;
    }

    static void assertPipeline(RenderPipeline p) {
        // Reads GL itself, not any tracked state, so a call a cache skipped shows up here.
        boolean depth = p.getDepthTestFunction() != DepthTestFunction.NO_DEPTH_TEST;
        assertEquals(depth, glIsEnabled(GL_DEPTH_TEST));
        if (depth) {
            assertEquals(GlConst.toGl(p.getDepthTestFunction()), glGetInteger(GL_DEPTH_FUNC));
        }
        assertEquals(p.isCull(), glIsEnabled(GL_CULL_FACE));
        assertEquals(p.getBlendFunction().isPresent(), glIsEnabled(GL_BLEND));
        p.getBlendFunction().ifPresent(b -> assertArrayEquals(new int[]{GlConst.toGl(b.sourceColor()), GlConst.toGl(b.destColor()), GlConst.toGl(b.sourceAlpha()), GlConst.toGl(b.destAlpha())},
                new int[]{glGetInteger(GL_BLEND_SRC_RGB), glGetInteger(GL_BLEND_DST_RGB), glGetInteger(GL_BLEND_SRC_ALPHA), glGetInteger(GL_BLEND_DST_ALPHA)}));
        assertEquals(GlConst.toGl(p.getPolygonMode()), polygonMode());
        assertEquals(p.isWriteDepth(), glGetBoolean(GL_DEPTH_WRITEMASK));
        ByteBuffer mask = BufferUtils.createByteBuffer(16);
        glGetBooleanv(GL_COLOR_WRITEMASK, mask);
        // Red, green and blue are always written; only alpha follows the pipeline.
        assertEquals(List.of(true, true, true, p.isWriteAlpha()), List.of(mask.get(0) != 0, mask.get(1) != 0, mask.get(2) != 0, mask.get(3) != 0));
        // The offset values are checked only when the scale factor is non-zero.
        boolean offset = p.getDepthBiasScaleFactor() != 0;
        assertEquals(offset, glIsEnabled(GL_POLYGON_OFFSET_FILL));
        if (offset) {
            assertEquals(p.getDepthBiasScaleFactor(), glGetFloat(GL_POLYGON_OFFSET_FACTOR));
            assertEquals(p.getDepthBiasConstant(), glGetFloat(GL_POLYGON_OFFSET_UNITS));
        }
        // Only OR_REVERSE is used; any other logic value must leave the logic op off.
        assertEquals(p.getColorLogic() == LogicOp.OR_REVERSE, glIsEnabled(GL_COLOR_LOGIC_OP));
        if (p.getColorLogic() == LogicOp.OR_REVERSE) {
            assertEquals(GL_OR_REVERSE, glGetInteger(GL_LOGIC_OP_MODE));
        }
    }

    /** Lights takes unit 0, then Sampler0 unit 1 and Sampler1 unit 2; Globals takes block binding 0. */
    static void assertState(RenderPipeline p, class_10859 uniformBuffer, class_10859 texelBuffer) {
        assertPipeline(p);
        int id = program.method_1270();
        assertEquals(id, glGetInteger(GL_CURRENT_PROGRAM));
        // Globals must sit on block binding 0 with the 16-byte range of its slice.
        assertEquals(uniformBuffer.field_57842, glGetIntegeri(GL_UNIFORM_BUFFER_BINDING, 0));
        assertEquals(16, glGetInteger64i(GL_UNIFORM_BUFFER_SIZE, 0));
        glActiveTexture(GL_TEXTURE0);
        // Unit 0 holds the Lights buffer texture, which must point at the passed buffer with RGBA8
        // format.
        assertEquals(texelTexture, glGetInteger(GL_TEXTURE_BINDING_BUFFER));
        assertEquals(texelBuffer.field_57842, glGetTextureLevelParameteri(texelTexture, 0, GL_TEXTURE_BUFFER_DATA_STORE_BINDING));
        assertEquals(GL_RGBA8, glGetTextureLevelParameteri(texelTexture, 0, GL_TEXTURE_INTERNAL_FORMAT));
        glActiveTexture(GL_TEXTURE1);
        assertEquals(tex2d.method_68427(), glGetInteger(GL_TEXTURE_BINDING_2D));
        // Unit 1 holds tex2d with the shared sampler and the view's level range.
        assertEquals(sampler.method_75285(), glGetInteger(GL_SAMPLER_BINDING));
        assertEquals(List.of(1, 2), List.of(glGetTextureParameteri(tex2d.method_68427(), GL_TEXTURE_BASE_LEVEL), glGetTextureParameteri(tex2d.method_68427(), GL_TEXTURE_MAX_LEVEL)));
        glActiveTexture(GL_TEXTURE2);
        assertEquals(cube.method_68427(), glGetInteger(GL_TEXTURE_BINDING_CUBE_MAP));
        assertEquals(0, glGetTextureParameteri(cube.method_68427(), GL_TEXTURE_MAX_LEVEL));
        // reset() wrote 7 into each sampler uniform, so 0, 1 and 2 here come from the setup.
        assertEquals(List.of(0, 1, 2), List.of(glGetUniformi(id, glGetUniformLocation(id, "Lights")), glGetUniformi(id, glGetUniformLocation(id, "Sampler0")), glGetUniformi(id, glGetUniformLocation(id, "Sampler1"))));
        assertTrue(glIsEnabled(GL_SCISSOR_TEST));
        int[] box = new int[4];
        glGetIntegerv(GL_SCISSOR_BOX, box);
        assertArrayEquals(new int[]{1, 2, 30, 40}, box);
        // The setup itself raised no GL error.
        assertEquals(GL_NO_ERROR, glGetError());
    }

    /** GL defaults for everything the pass setup touches. */
    static void reset() {
        for (int cap : new int[]{GL_DEPTH_TEST, GL_CULL_FACE, GL_BLEND, GL_POLYGON_OFFSET_FILL, GL_COLOR_LOGIC_OP, GL_SCISSOR_TEST}) {
            glDisable(cap);
        }
        glDepthFunc(GL_LESS);
        glBlendFuncSeparate(GL_ONE, GL_ZERO, GL_ONE, GL_ZERO);
        glPolygonMode(GL_FRONT_AND_BACK, GL_FILL);
        glDepthMask(true);
        glColorMask(true, true, true, true);
        glPolygonOffset(0, 0);
        glLogicOp(GL_COPY);
        glUseProgram(0);
        glBindBufferBase(GL_UNIFORM_BUFFER, 0, 0);
        glBindBuffer(GL_COPY_READ_BUFFER, 0);
        glBindBuffer(GL_COPY_WRITE_BUFFER, 0);
        // Detaches any buffer from the Lights texture, so the data-store check needs a fresh
        // attach.
        glTextureBuffer(texelTexture, GL_RGBA8, 0);
        for (int unit = 0; unit < 3; unit++) {
            glBindTextureUnit(unit, 0);
            glBindSampler(unit, 0);
        }
        for (String name : List.of("Lights", "Sampler0", "Sampler1")) {
            // 7 matches none of the units the setup assigns.
            glProgramUniform1i(program.method_1270(), glGetUniformLocation(program.method_1270(), name), 7);
        }
        glTextureParameteri(tex2d.method_68427(), GL_TEXTURE_BASE_LEVEL, 0);
        // 0 and 1000 are GL's defaults, so the view's level range must be set again.
        glTextureParameteri(tex2d.method_68427(), GL_TEXTURE_MAX_LEVEL, 1000);
        // Discards one pending GL error so it cannot fail a later assertion.
        glGetError();
    }

    static int polygonMode() {
        int[] mode = new int[2];
        // GL answers two values for this query; the first is used.
        glGetIntegerv(GL_POLYGON_MODE, mode);
        return mode[0];
    }

    static class_10859 buffer(int size) {
        int id = glCreateBuffers();
        // Immutable storage; GL_DYNAMIC_STORAGE_BIT allows later updates through
        // glNamedBufferSubData.
        glNamedBufferStorage(id, size, GL_DYNAMIC_STORAGE_BIT);
        return new class_10859(id);
    }

    static int texture(int target, int levels) {
        int id = glCreateTextures(target);
        // 8 by 8 RGBA8 with the given level count; for a cube map the call allocates all six
        // faces.
        glTextureStorage2D(id, levels, GL_RGBA8, 8, 8);
        return id;
    }

    static ByteBuffer bytes(int... values) {
        ByteBuffer b = BufferUtils.createByteBuffer(values.length);
        for (int v : values) {
            b.put((byte) v);
        }
        // flip() leaves position 0 and the limit at the count, ready to be read.
        return b.flip();
    }

    static String contents(int buffer, int size) {
        ByteBuffer b = BufferUtils.createByteBuffer(size);
        glGetNamedBufferSubData(buffer, 0, b);
        byte[] a = new byte[size];
        b.get(a);
        // Arrays.toString prints bytes signed, so 255 shows as -1.
        return Arrays.toString(a);
    }

    /** Runs every call of the core class; answers what GL holds afterwards (no object names). */
    static List<Object> exercise(class_10874.class_10929 core) {
        int a = core.method_71023();
        core.method_71029(a, bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16), 8);
        core.method_71027(a, 4, bytes(9, 9, 9, 9), 8);
        int b = core.method_71023();
        core.method_71030(b, 16, 1 | 8);
        core.method_72237(a, b, 0, 0, 16);
        ByteBuffer read = core.method_71026(b, 0, 16, GL_MAP_READ_BIT, 1);
        // The sum of bytes 4 and 15 read through a map of b stands in for the mapping, which has
        // no value of its own to compare.
        String mapped = String.valueOf(read.get(4) + read.get(15));
        core.method_71024(b, 1);
        int c = core.method_71023();
        core.method_71028(c, 32, 2);
        // Writes 7 into byte 0 of c through a map, which contents(c, 1) later reads back.
        core.method_71026(c, 0, 32, GL_MAP_WRITE_BIT | GL_MAP_FLUSH_EXPLICIT_BIT, 2).put(0, (byte) 7);
        core.method_71025(c, 0, 4, 2);
        core.method_71024(c, 2);
        int d = core.method_71023();
        core.method_71031(d, bytes(5, 6, 7, 8), 2 | 4);
        // Only contents and GL parameters go in, no object names, so the DSA and bind paths can
        // compare equal.
        List<Object> seen = new ArrayList<>(List.of(mapped, contents(a, 16), contents(b, 16), contents(c, 1), contents(d, 4)));
        for (int buffer : new int[]{a, b, c, d}) {
            // Five parameters for each of four buffers, 20 entries.
            for (int name : new int[]{GL_BUFFER_SIZE, GL_BUFFER_USAGE, GL_BUFFER_IMMUTABLE_STORAGE, GL_BUFFER_STORAGE_FLAGS, GL_BUFFER_MAPPED}) {
                seen.add(glGetNamedBufferParameteri(buffer, name));
            }
        }
        int t1 = texture(GL_TEXTURE_2D, 1);
        int t2 = texture(GL_TEXTURE_2D, 1);
        int f1 = core.method_68431();
        int f2 = core.method_68431();
        core.method_68432(f1, t1, 0, 0, 0);
        // The binding after attaching with a 0 target; the next attach with GL_FRAMEBUFFER must
        // leave f2 bound, stored as a boolean because names differ between runs.
        seen.add(glGetInteger(GL_FRAMEBUFFER_BINDING));
        core.method_68432(f2, t2, 0, 0, GL_FRAMEBUFFER);
        seen.add(glGetInteger(GL_FRAMEBUFFER_BINDING) == f2);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        // f1 is cleared to opaque red with nothing bound, so f2's first pixel shows what the blit
        // copied.
        glClearNamedFramebufferfv(f1, GL_COLOR, 0, new float[]{1, 0, 0, 1});
        core.method_68812(f1, f2, 0, 0, 8, 8, 0, 0, 8, 8, GL_COLOR_BUFFER_BIT, GL_NEAREST);
        seen.add(glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING));
        seen.add(glCheckNamedFramebufferStatus(f1, GL_FRAMEBUFFER));
        seen.add(glCheckNamedFramebufferStatus(f2, GL_FRAMEBUFFER));
        ByteBuffer pixels = BufferUtils.createByteBuffer(8 * 8 * 4);
        glGetTextureImage(t2, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
        seen.add(Arrays.toString(new byte[]{pixels.get(0), pixels.get(1), pixels.get(2), pixels.get(3)}));
        // The whole sequence raised no GL error.
        assertEquals(GL_NO_ERROR, glGetError());
        return seen;
    }

    static Map<String, Integer> constants(boolean on) {
        GPUBooster.CONFIG.constantCache.set(on);
        // Keys name each value, so a mismatch points at its entry.
        Map<String, Integer> answers = new LinkedHashMap<>();
        for (TextureFormat f : TextureFormat.values()) {
            answers.put("format " + f, GlConst.toGlInternalId(f));
        }
        for (VertexFormat.IndexType t : VertexFormat.IndexType.values()) {
            answers.put("index " + t, GlConst.toGl(t));
        }
        for (VertexFormat.Mode m : VertexFormat.Mode.values()) {
            answers.put("mode " + m, GlConst.toGl(m));
        }
        for (VertexFormatElement.Type t : VertexFormatElement.Type.values()) {
            answers.put("type " + t, GlConst.toGl(t));
        }
        for (int usage = 0; usage < 16; usage++) {
            answers.put("flag " + usage, GlConst.bufferUsageToGlFlag(usage));
            answers.put("enum " + usage, GlConst.bufferUsageToGlEnum(usage));
        }
        return answers;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
