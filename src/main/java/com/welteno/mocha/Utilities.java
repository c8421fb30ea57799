/*
 * Converts between org.json trees and plain Java arrays and HashMaps, and renders arrays and maps
 * as brace-wrapped text through NSObject.JSONStringFromValue. It also offers string helpers for
 * joining, %@ formatting, UTF-8 encoding, stream reading and MD5 hashing. arrayFromJSON and
 * dictionaryFromJSON call each other to walk nested structures, and the JSONString methods go the
 * other way. Every member is static and no mutable state is kept.
 */
package com.welteno.mocha;

import android.util.Log;

import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
    /**
     * Wraps the rendered elements in "{ " and " }" with ", " between them, so two elements
     * rendering as A and B give "{ A, B }". Null or empty input gives "{}", and elements whose
     * rendering is null are left out.
     */
    public static String JSONStringFromArray(Object[] array) {
        if (array == null) {
            return "{}";
        }

        if (array.length == 0) {
            return "{}";
        }

        StringBuilder returnString = new StringBuilder().append("{ ");

        int len = array.length;
        int count = 0;

        for (Object val : array) {
            String valString = NSObject.JSONStringFromValue(val);

            String comma = "";
            // Every element but the last takes ", " and the last takes none, so the closing " }"
            // supplies the final space.
            if (count < len - 1 && len > 1) {
                comma = ", ";
            } else if (count != len - 1) {
                comma = " ";
            }

            if (valString != null) {
                returnString.append(valString).append(comma);
            }

            count++;
        }

        // A skipped last value leaves the separator of the value before it, which is cut here.
        if (returnString.toString().endsWith(", ")) {
            returnString.setLength(returnString.length() - 2);
        }
        returnString.append(" }");
        return returnString.toString();
    }

    /**
     * Renders each entry as "key" : value in HashMap iteration order. A null map gives "" rather
     * than "{}", and an empty map gives "{  }" because both the opening and closing spaces remain.
     */
    public static String JSONStringFromDictionary(HashMap<String, Object> dictionary) {
        if (dictionary == null) {
            return "";
        }

        StringBuilder returnString = new StringBuilder().append("{ ");
        final int keyCount = dictionary.size();
        int count = 0;
        for (String key : dictionary.keySet()) {
            Object val = dictionary.get(key);
            String valString = NSObject.JSONStringFromValue(val);

            // count is bumped before the test, so only the final key gets " " instead of ", ". One
            // entry K with value V gives { "K" : V  } with two spaces before the brace.
            String comma = ++count != keyCount && keyCount > 1 ? ", " : " ";

            // A key whose value renders as null is skipped with its value and separator.
            if (valString != null) {
                returnString.append("\"").append(key).append("\" : ").append(valString).append(comma);
            }
        }

        // The comma that a skipped last key leaves is cut, and its space kept.
        if (returnString.toString().endsWith(", ")) {
            returnString.deleteCharAt(returnString.length() - 2);
        }
        returnString.append(" }");
        return returnString.toString();
    }

    /**
     * Copies a JSONArray into an Object array, turning nested objects into HashMaps and nested
     * arrays into Object arrays through mutual recursion with dictionaryFromJSON. Other values,
     * JSONObject.NULL included, pass through as they are.
     */
    public static Object[] arrayFromJSON(JSONArray jsonArray) {
        Object[] result;
        try {
            result = new Object[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                Object value;
                if (o instanceof JSONObject) {
                    value = dictionaryFromJSON((JSONObject) o);
                } else if (o instanceof JSONArray) {
                    value = arrayFromJSON((JSONArray) o);
                } else {
                    value = o;
                }
                result[i] = value;
            }
        } catch (JSONException e) {
            // Any JSONException discards the partly filled result and yields an empty array, not
            // one with gaps.
            result = new Object[]{};
        }
        return result;
    }

    /**
     * Mirrors arrayFromJSON for objects; key order follows the HashMap, not the JSON text.
     */
    public static HashMap<String, Object> dictionaryFromJSON(JSONObject jsonObject) {
        try {
            HashMap<String, Object> dictionary = new HashMap<String, Object>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object o = jsonObject.get(key);
                Object value;
                if (o instanceof JSONObject) {
                    value = dictionaryFromJSON((JSONObject) o);
                } else if (o instanceof JSONArray) {
                    value = arrayFromJSON((JSONArray) o);
                } else {
                    value = o;
                }
                dictionary.put(key, value);
            }
            return dictionary;
        } catch (JSONException e) {
            // On a JSONException the whole map is dropped and an empty one returned.
            return new HashMap<String, Object>();
        }
    }

    /**
     * Sorts a copy, so the given set is not reordered. Each comparison invokes the selector with a
     * null first argument and the two strings. Its Integer result must be negative, zero or
     * positive as lhs sorts before, with or after rhs.
     */
    public static String[] sortedArrayUsingSelector(Set<String> contents, final Selector selector) {
        ArrayList<String> copy = new ArrayList<String>(contents);
        Collections.sort(copy, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Integer result = (Integer) selector.invokeWithError(null, lhs, rhs);
                return result.intValue();
            }
        });

        String[] retVal = new String[copy.size()];
        for (int i = 0; i < copy.size(); i++) {
            retVal[i] = copy.get(i);
        }
        return retVal;
    }

    /**
     * The only encoding code that dataUsingEncoding accepts.
     */
    public final static int UTF8 = 0;
    public final static int PropertyListFormat_OpenStepFormat = 0;
    public final static int PropertyListFormat_XMLFormat_v1_0 = 1;
    public final static int PropertyListFormat_BinaryFormat_v1_0 = 2;
    public final static int PropertyListReadOptions = 0;
    public final static int PropertyListWriteOptions = 0;

    /**
     * With several strings the token follows each one and one trailing character is cut, so {"a",
     * "b"} with "," gives "a,b". A single string is returned as is, and none gives "".
     */
    public static String concatString(String[] strings, String token) {
        String val = new String();
        if (strings.length == 1) {
            val = strings[0];
        } else if (strings.length > 1) {
            for (int i = 0; i < strings.length; i++) {
                val += strings[i] + token;
            }
            val = val.substring(0, val.length() - 1);
        }
        return val;
    }

    /**
     * Fills each %@ in turn with the next value's toString, left to right, so "%@-%@" with 1 and
     * "x" gives "1-x". Values beyond the last %@ are ignored, and unfilled %@ markers stay in the
     * text.
     */
    public static String stringWithFormat(String format, Object... values) {
        String result = format;
        for (Object o : values) {
            // values are inserted literally, not as regex replacement patterns
            result = result.replaceFirst("%@", Matcher.quoteReplacement(o.toString()));
        }
        return result;
    }

    /**
     * Any encoding code other than UTF8 throws IllegalStateException.
     */
    public static NSData dataUsingEncoding(String input, int encoding) {
        try {
            switch (encoding) {
                case UTF8:
                    return NSData.dataWithBytesNoCopy(input.getBytes("UTF-8"));
                default:
                    throw new IllegalStateException(encoding + " is not supported.");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(encoding + " was not convertible to.");
        }
    }

    /**
     * Decodes the stream in 1024-char chunks using the charset name that StringUtil maps the
     * encoding to. Any exception while reading, such as an unknown charset, is swallowed and
     * whatever was read so far is returned. A null stream gives "".
     */
    public static String convertStreamToStringWithStringEncoding(InputStream inputStream, NSStringEncoding stringEncoding) throws IOException {
        if (inputStream != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                String stringEncodingValue = StringUtil.stringEncodingToString(stringEncoding);
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream, stringEncodingValue));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (Exception e) {
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the 16-byte MD5 digest of the string's UTF-8 bytes. If either MD5 or UTF-8 is
     * unavailable, it logs a warning and returns null.
     */
    public static byte[] MD5HashBytes(String input) {
        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Log.w("NSString", "MD5 is not available", e);
        } catch (UnsupportedEncodingException e) {
            Log.w("NSString", "Unsupported encoding UTF-8", e);
        }

        return digest;
    }

}
