// Stand-in for ToadLib's Vec4f: an immutable four-float vector.
package com.lorsara.lib.mtjava.math.vec;

public record Vec4f(float x, float y, float z, float w) {
}
