/*
 * Parses a comma-separated list once and hands its entries out in round-robin order, using a
 * decoded fallback string when the input is empty or malformed.
 */
package com.jaltalor.ad.banner;

import android.text.TextUtils;

import com.StringDecoder;

public class RotatingStrings {
    private static final String FALLBACK =StringDecoder.decode(new byte[]{}, "");
    public static final RotatingStrings DEFAULT = parse(StringDecoder.decode(new byte[]{}, ""));
    private String[] values = null;
    private int index = 0;

    public String next() {
        if (values == null || values.length <= 0) {
            return FALLBACK;
        }

        int index = this.index;
        // Wraps with modulo: with three values, successive calls return entries 0, 1, 2, then 0
        // again.
        this.index = (this.index + 1) % values.length;
        return values[index];
    }

    private static boolean isValidPattern(String pattern) {
        // Requires one or more non-empty items joined by single commas, so "a,,b", a leading or
        // trailing comma, or a lone "," all fail and yield the fallback.
        return pattern.matches("^[^,]+(,[^,]+)*$");
    }

    public static RotatingStrings parse(String str) {
        RotatingStrings strings = new RotatingStrings();

        if (TextUtils.isEmpty(str) || !isValidPattern(str)) {
            strings.values = new String[]{FALLBACK};
        } else {
            strings.values = str.split(",");
        }
        strings.index = 0;
        return strings;
    }
}
