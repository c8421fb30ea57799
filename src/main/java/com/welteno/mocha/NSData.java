/*
 * Wraps a byte array without copying it: bytes() returns the very array passed in, so later
 * changes to it show through.
 */
package com.welteno.mocha;

public class NSData {
    private final byte[] bytes;

    private NSData(byte[] bytes) {
        this.bytes = bytes;
    }

    public static NSData dataWithBytesNoCopy(byte[] bytes) {
        return new NSData(bytes);
    }

    public byte[] bytes() {
        return bytes;
    }
}
