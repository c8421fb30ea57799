/*
 * Checks the static helpers of Utilities without Android: JSON writing and reading with nesting,
 * string joining, %@ formatting, sorting with a selector, UTF-8 encoding and decoding, and MD5.
 * The expected strings are exact, so the spacing and brace style of the JSON output are pinned
 * too.
 */
package com.welteno.mocha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welteno.mocha.support.Selector;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;

public class UtilitiesTest {
    @Test
    public void writesJsonOfNestedValuesAndSkipsOnesWithNoJsonForm() {
        HashMap<String, Object> inner = new HashMap<String, Object>();
        inner.put("k", "v\"");
        // Arrays are written in braces, not brackets, with ", " between items; null and
        // JSONObject.NULL both give null, quotes are escaped, and a map has two spaces before its
        // closing brace.
        assertEquals("{ 1, \"a\\\"b\", true, null, null, { \"k\" : \"v\\\"\"  }, { 2.5 } }",
                Utilities.JSONStringFromArray(new Object[]{1, "a\"b", true, null, JSONObject.NULL,
                        inner, new Object[]{2.5}}));
        // A plain Object has no JSON form, so its element is dropped together with its separator,
        // giving { 1, 2 }.
        assertEquals("{ 1, 2 }", Utilities.JSONStringFromArray(new Object[]{1, new Object(), 2}));
    }

    @Test
    public void readsNestedJsonIntoMapsAndArrays() throws Exception {
        HashMap<String, Object> map = Utilities.dictionaryFromJSON(
                new JSONObject("{\"a\":[1,{\"b\":\"c\"}],\"d\":{\"e\":[]}}"));
        // JSON arrays come back as Object[] and objects as HashMap at every depth; an empty array
        // gives a zero-length Object[].
        Object[] a = (Object[]) map.get("a");
        assertEquals(1, a[0]);
        assertEquals("c", ((HashMap<?, ?>) a[1]).get("b"));
        assertEquals(0, ((Object[]) ((HashMap<?, ?>) map.get("d")).get("e")).length);
    }

    @Test
    public void joinsFormatsAndSortsStrings() {
        assertEquals("a,b", Utilities.concatString(new String[]{"a", "b"}, ","));
        assertEquals("a", Utilities.concatString(new String[]{"a"}, ","));
        assertEquals("", Utilities.concatString(new String[0], ","));
        // Each %@ takes the next argument's string form in order; the third argument has no
        // placeholder and is ignored, and the $ in "$2" stays plain text.
        assertEquals("1 of $2", Utilities.stringWithFormat("%@ of %@", 1, "$2", 3));
        Selector byLength = new Selector() {
            @Override
            public Object invokeWithError(Object target, Object... args) {
                // The selector works as a comparator on string length, so the unordered set comes
                // out as a, bb, ccc.
                return ((String) args[0]).length() - ((String) args[1]).length();
            }
        };
        assertArrayEquals(new String[]{"a", "bb", "ccc"}, Utilities.sortedArrayUsingSelector(
                new HashSet<String>(Arrays.asList("ccc", "a", "bb")), byLength));
    }

    @Test
    public void encodesAndDecodesUtf8AndHashesMd5() throws Exception {
        assertArrayEquals("h\u00e9".getBytes(StandardCharsets.UTF_8),
                Utilities.dataUsingEncoding("h\u00e9", Utilities.UTF8).bytes());
        // An encoding value other than Utilities.UTF8, here 1, throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Utilities.dataUsingEncoding("h", 1));
        assertEquals("h\u00e9", Utilities.convertStreamToStringWithStringEncoding(
                new ByteArrayInputStream("h\u00e9".getBytes(StandardCharsets.UTF_8)), NSStringEncoding.UTF8));
        // A null stream gives an empty string, not an exception.
        assertEquals("", Utilities.convertStreamToStringWithStringEncoding(null, NSStringEncoding.UTF8));
        // Signum 1 keeps the BigInteger positive and %032x keeps leading zeros, so the digest
        // prints as 32 lowercase hex digits, the well-known MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                String.format("%032x", new BigInteger(1, Utilities.MD5HashBytes("abc"))));
    }
}
