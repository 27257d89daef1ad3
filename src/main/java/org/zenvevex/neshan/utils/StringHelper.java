/*
 * Two static text helpers for names: a null-or-blank check and a trim that unifies Arabic and
 * Persian letter forms.
 */
package org.zenvevex.neshan.utils;

public class StringHelper {

    public static boolean hasText(String text) {
        // Whitespace-only text counts as empty, so "  " gives false, the same as null.
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Trims and writes the Arabic forms of yeh and kaf as the Persian ones, so that names compare.
     */
    public static String normalize(String text) {
        return text.trim().replace('\u064A', '\u06CC').replace('\u0649', '\u06CC').replace('\u0643', '\u06A9');
    }
}
