package com;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the strings that the build stored as bytes: each byte is XORed with the key's bytes in turn.
 * A string whose key was lost decodes to "".
 */
public final class StringDecoder {

    public static String decode(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Guards the i % keyBytes.length below, which throws ArithmeticException for a length of
        // zero.
        if (keyBytes.length == 0) {
            return "";
        }
        byte[] out = new byte[data.length];
        // Key bytes repeat: a 3-byte key covers 5 data bytes as key bytes 0, 1, 2, 0, 1.
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
