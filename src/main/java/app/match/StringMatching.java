/*
 * Reports whether a text contains at least one candidate substring, optionally ignoring case; the
 * loop stops at the first match, and an empty candidate list yields false.
 */
package app.match;

import kotlin.text.StringsKt;

public abstract class StringMatching {
    public static final boolean containsAny(String text, boolean ignoreCase, String... candidates) {
        return containsAnyOf(text, ignoreCase, candidates);
    }

    private static final boolean containsAnyOf(String text, boolean ignoreCase, String... candidates) {
        boolean found = false;
        for (String candidate : candidates) {
            if (StringsKt.contains(text, candidate, ignoreCase)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
