package com.jaltalor.common;

import com.StringDecoder;

import java.util.Arrays;

public final class StringArrays {

    public static String[] copyArray(String array[]) {
        if (array == null) return new String[0];
        return Arrays.copyOf(array, array.length);
    }

    public static String joinStrings(String list[]) {
        if (list == null) return StringDecoder.getStringFromByteArray(new byte[]{}, "");
        return StringDecoder.getStringFromByteArray(new byte[]{}, "")
                + String.join(StringDecoder.getStringFromByteArray(new byte[]{}, ""), list)
                + StringDecoder.getStringFromByteArray(new byte[]{}, "");
    }
}
