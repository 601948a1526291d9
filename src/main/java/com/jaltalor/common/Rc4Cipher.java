package com.jaltalor.common;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

public class Rc4Cipher {

    public static String defaultKey = "jaltalor";

    //encrypt
    public static String encryptToBase64(String plain, String key, String encoding) throws UnsupportedEncodingException {
        if (plain == null || key == null) return null;
        return Base64.encodeToString(encrypt(plain, key, encoding), Base64.DEFAULT);
    }

    public static byte[] encrypt(String plain, String key, String encoding) throws UnsupportedEncodingException {
        if (plain == null || key == null) return null;
        return (encoding != null && !encoding.isEmpty())? processBytes(plain.getBytes(encoding), key) : processBytes(plain.getBytes(), key);
    }

    //decrypt
    public static String decryptFromBase64(String ciphertext, String key, String encoding) throws UnsupportedEncodingException {
        if (ciphertext == null || key == null) return null;
        byte[] a = Base64.decode(ciphertext, Base64.DEFAULT);
        return (encoding != null && !encoding.isEmpty()) ? new String(processBytes(a, key), encoding) : new String(processBytes(a, key));
    }

    //key
    private static byte[] createKeyState(String key) {

        byte state[] = new byte[256];
        byte index2 = 0;
        int i, j;
        byte tmp;

        byte[] asSrc = key.getBytes();
        for (i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }

        if (asSrc.length == 0) return null;
        for (i = 0, j = 0; i < 256; i++) {
            index2 = (byte) (((asSrc[j] & 0xFF) + (int) (state[i] & 0xFF) + index2 & 0xFF));
            tmp = state[i];
            state[i] = state[index2 & 0xFF];
            state[index2 & 0xFF] = tmp;
            j = (j + 1) % asSrc.length;
        }
        return state;
    }

    //rc4
    private static byte[] processBytes(byte[] src, String key) {
        int x;
        int y;
        byte xorIndex;
        x = y = 0;

        byte[] key2 = createKeyState(key);

        byte[] dst = new byte[src.length];
        byte k;

        for (int i = 0; i < src.length; i++) {
            x = x + 1 & 0xFF;
            y = ((int) (key2[x] & 0xFF) + y) & 0xFF;
            k = key2[x];
            key2[x] = key2[y];
            key2[y] = k;

            xorIndex = (byte) ((key2[x] & 0xFF) + (key2[y] & 0xFF) & 0xFF);
            k = src[i];
            dst[i] = (byte) (key2[xorIndex & 0xFF] ^ k);
        }
        return dst;
    }
}
