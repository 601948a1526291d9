/*
 * Static helpers for String arrays: copying that never returns null, and joining elements with a
 * fixed separator between a fixed prefix and suffix.
 */
package com.jaltalor.common;

import com.StringDecoder;

import java.util.Arrays;

public final class StringArrays {

    public static String[] copyArray(String array[]) {
        if (array == null) return new String[0];
        // Shallow copy: the new array holds the same String references.
        return Arrays.copyOf(array, array.length);
    }

    public static String joinStrings(String list[]) {
        if (list == null) return StringDecoder.decode(new byte[]{}, "");
        return StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), list)
                + StringDecoder.decode(new byte[]{}, "");
    }
}
