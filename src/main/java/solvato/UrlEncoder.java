/*
 * Percent-encodes text as UTF-8 for query strings, then rewrites the spots where URLEncoder's form
 * encoding differs: '*' becomes %2A, '+' becomes %20 and %7E goes back to '~'. encode calls
 * urlEncode and then applies each Replacement in turn.
 */
package solvato;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UrlEncoder {
    static final class Replacement {
        final String search;
        final String replacement;

        Replacement(String search, String replacement) {
            this.search = search;
            this.replacement = replacement;
        }
    }
    
    private static final String encodingErrorMessage = String.format("Cannot find specified encoding: %s", "UTF-8");

    /**
     * No search string can be produced or broken by another's replacement, so the HashSet's
     * unordered iteration gives the same result in any order.
     */
    private static final Set<Replacement> replacements;

    static {
        Set<Replacement> ss = new HashSet<Replacement>();
        ss.add(new Replacement("*", "%2A"));
        ss.add(new Replacement("+", "%20"));
        ss.add(new Replacement("%7E", "~"));
        replacements = Collections.unmodifiableSet(ss);
    }

    /**
     * URL-encodes the text and then applies the replacements above.
     */
    public static String encode(String trackName) {
        // For example "a b*~" first becomes "a+b*%7E", then "a%20b%2A~"; a literal '+' in the
        // input is already %2B here, so only spaces are affected by the '+' rule.
        String result = urlEncode(trackName);
        for (Replacement replacement : replacements) {
            result = result.replace(replacement.search, replacement.replacement);
        }
        return result;
    }

    public static String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch only satisfies the checked
            // exception.
            throw new IllegalStateException(encodingErrorMessage, e);
        }
    }
}
