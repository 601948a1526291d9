/*
 * Holds app-wide string constants. The encodedString fields are computed once, when the class is
 * first initialized, and each one comes from a StringDecoder.decode call. The four key fields are
 * plain string literals.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdConstants {
    /**
     * Unlike the literal keys below, these fields are not compile-time constants. Callers
     * therefore read them at runtime, not as inlined copies. If decode throws for any of them, the
     * failure surfaces when the class is first initialized, as an ExceptionInInitializerError, and
     * the class cannot be used afterwards.
     */
    public static final String encodedString01 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString02 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString03 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString04 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString05 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString06 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString07 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString08 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString09 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString10 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString11 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString12 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString13 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString14 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString15 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString16 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString17 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString18 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString19 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString20 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString21 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString22 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString23 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString24 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString25 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString26 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString27 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString28 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString29 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString30 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString31 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString32 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString33 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString34 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString35 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedString36 = StringDecoder.decode(new byte[]{}, "");

    /**
     * Each decoded value is fixed for the life of the process once this class has loaded. All 37
     * entries follow the same pattern, so adding one means adding another decode-initialized
     * static final field.
     */
    public static final String encodedString37 = StringDecoder.decode(new byte[]{}, "");

    /**
     * The keys from here down are static final String literals, so the compiler inlines them into
     * any class that uses them. If you change one of these values, recompile every class that
     * reads it, or those classes will keep the old value.
     */
    public static final String PRIVACY_AGREED_KEY = "privacy_agreed";

    public static final String KEY_LAUNCH_COUNT = "launch_count";

    public static final String KEY_UFROM = "ufrom";

    public static final String KEY_DEVICE_ID = "device_id";

}
