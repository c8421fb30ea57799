/*
 * Maps each supported Java type to its JSON text, and hands maps and arrays to Utilities for the
 * nested form.
 */
package com.welteno.mocha;

import java.util.HashMap;

import org.json.JSONObject;

public class NSObject {
    /**
     * The JSON text of one value; a value of a type JSON has no form for gives null, which the
     * callers skip.
     */
    @SuppressWarnings("unchecked")
    public static String JSONStringFromValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof HashMap) {
            // Only HashMap matches, so other Map types fall through to null and are skipped like
            // any value with no JSON form.
            return Utilities.JSONStringFromDictionary((HashMap<String, Object>) value);
        } else if (value instanceof Object[]) {
            return Utilities.JSONStringFromArray((Object[]) value);
        }
        return null;
    }
}
