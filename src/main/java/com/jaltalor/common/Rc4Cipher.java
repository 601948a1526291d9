/*
 * Implements the RC4 stream cipher over strings, with Base64 for the ciphertext. Because RC4 XORs
 * data with a keystream derived only from the key, processBytes serves both directions: encrypt
 * converts the string to bytes and runs them through it, and decryptFromBase64 decodes Base64 and
 * runs the same routine. Each call rebuilds the key state, so every message starts at the
 * keystream's first byte.
 */
package com.jaltalor.common;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

public class Rc4Cipher {

    public static String defaultKey = "jaltalor";

    //encrypt
    public static String encryptToBase64(String plain, String key, String encoding) throws UnsupportedEncodingException {
        if (plain == null || key == null) return null;
        // Base64.DEFAULT inserts line breaks, which Base64.decode in decryptFromBase64 accepts.
        return Base64.encodeToString(encrypt(plain, key, encoding), Base64.DEFAULT);
    }

    public static byte[] encrypt(String plain, String key, String encoding) throws UnsupportedEncodingException {
        if (plain == null || key == null) return null;
        // A null or empty encoding falls back to the platform default charset; both sides need the
        // same encoding for text to round-trip.
        return (encoding != null && !encoding.isEmpty())? processBytes(plain.getBytes(encoding), key) : processBytes(plain.getBytes(), key);
    }

    //decrypt
    public static String decryptFromBase64(String ciphertext, String key, String encoding) throws UnsupportedEncodingException {
        if (ciphertext == null || key == null) return null;
        byte[] data = Base64.decode(ciphertext, Base64.DEFAULT);
        return (encoding != null && !encoding.isEmpty()) ? new String(processBytes(data, key), encoding) : new String(processBytes(data, key));
    }

    //key
    private static byte[] createKeyState(String key) {

        byte state[] = new byte[256];
        byte swapIndex = 0;
        int i, j;
        byte tmp;

        // Key bytes always use the platform default charset, whatever encoding the caller passed.
        byte[] keyBytes = key.getBytes();
        for (i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }

        // An empty key returns null here.
        if (keyBytes.length == 0) return null;
        // Key schedule: starting from the identity permutation, each step swaps state[i] with
        // state[(swapIndex + state[i] + key byte) mod 256], cycling through the key bytes.
        for (i = 0, j = 0; i < 256; i++) {
            // The & 0xFF masks treat bytes as unsigned; without them (byte) 200 would count as -56
            // and pick the wrong index.
            swapIndex = (byte) (((keyBytes[j] & 0xFF) + (state[i] & 0xFF) + swapIndex & 0xFF));
            tmp = state[i];
            state[i] = state[swapIndex & 0xFF];
            state[swapIndex & 0xFF] = tmp;
            j = (j + 1) % keyBytes.length;
        }
        return state;
    }

    //rc4
    private static byte[] processBytes(byte[] src, String key) {
        int x;
        int y;
        byte xorIndex;
        x = y = 0;

        byte[] state = createKeyState(key);

        byte[] dst = new byte[src.length];
        byte k;

        for (int i = 0; i < src.length; i++) {
            // Keystream step: advance x, add state[x] into y, swap the two, then XOR the input
            // byte with state[(state[x] + state[y]) mod 256].
            x = x + 1 & 0xFF;
            y = ((state[x] & 0xFF) + y) & 0xFF;
            k = state[x];
            state[x] = state[y];
            state[y] = k;

            xorIndex = (byte) ((state[x] & 0xFF) + (state[y] & 0xFF) & 0xFF);
            k = src[i];
            dst[i] = (byte) (state[xorIndex & 0xFF] ^ k);
        }
        return dst;
    }
}
