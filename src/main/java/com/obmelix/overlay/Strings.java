package com.obmelix.overlay;

/**
 * Stand-in: the app hides its own strings from a reader, and their encoding is not part of this
 * project. This decodes nothing: decode returns its first argument unchanged.
 */
public final class Strings {

    public static final class StringDecoder {
        public static String decode(String data, String key) {
            return data;
        }
    }
}
