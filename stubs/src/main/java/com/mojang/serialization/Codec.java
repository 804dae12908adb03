// Stand-in for DataFixerUpper's Codec: writes a value to a string and reads it back (empty when unknown).
package com.mojang.serialization;

import java.util.Optional;

public interface Codec<A> {
    String encodeString(A value);

    Optional<A> decodeString(String name);
}
