/*
 * Exposes an identifier's cached 64-bit hash and an int form of it.
 */
package com.lorsara.gpu_booster.api.ext;

public interface XXIdentifierHash {

    long getOrComputeHash();

    int getHashAsInt();
}
