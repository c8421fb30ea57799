/*
 * Maps an NSStringEncoding to its Java charset name; an enum constant without a case here throws
 * IllegalStateException instead of returning null.
 */
package com.welteno.mocha.support;

import com.welteno.mocha.NSStringEncoding;

public class StringUtil {
    public static String stringEncodingToString(NSStringEncoding encoding) {
        switch (encoding) {
            case UTF8:
                return "UTF-8";
            default:
                throw new IllegalStateException(encoding + " is not supported.");
        }
    }
}
