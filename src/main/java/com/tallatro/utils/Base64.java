/*
 * Gives Android code the java.util.Base64 call shape by routing encodeToString to
 * android.util.Base64 through one shared encoder that holds no state.
 */
package com.tallatro.utils;

/**
 * java.util.Base64-style access (getEncoder().encodeToString) over android.util.Base64.
 */
public class Base64 {

    private static final Encoder ENCODER = new Encoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static class Encoder {
        /**
         * Standard Base64 with padding and no line breaks.
         */
        public String encodeToString(byte[] src) {
            return android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP);
        }
    }
}
