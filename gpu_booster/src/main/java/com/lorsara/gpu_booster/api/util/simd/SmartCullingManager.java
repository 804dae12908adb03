/*
 * Double-buffers culling batches. Boxes go into the building buffer while readers use the
 * published one, and publishResults swaps the two and clears the new building buffer.
 */
package com.lorsara.gpu_booster.api.util.simd;

public final class SmartCullingManager {

    public static final SmartCullingManager MANAGER = new SmartCullingManager();

    private final SmartCulling bufferA = new SmartCulling();
    private final SmartCulling bufferB = new SmartCulling();

    private SmartCulling buildingBuffer = bufferA;
    /**
     * Volatile so readers on other threads see the swapped reference; buildingBuffer is not
     * volatile.
     */
    private volatile SmartCulling publishedBuffer = bufferB;

    public SmartCulling getBuildingBuffer() {
        return buildingBuffer;
    }

    public SmartCulling getPublishedBuffer() {
        return publishedBuffer;
    }

    public void publishResults() {
        SmartCulling temp = publishedBuffer;
        publishedBuffer = buildingBuffer;
        buildingBuffer = temp;
        buildingBuffer.clear();
    }
}
