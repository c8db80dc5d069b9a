/*
 * Turns a pattern string into a b_2 formatter and caches the result per pattern. e splits the
 * pattern into tokens, d maps each token's letter and repeat count to a step on a c_2 builder, and
 * a keeps the built formatter in a shared ConcurrentHashMap. e and d share a one-element index
 * array: e leaves it on the last character it consumed and the loop in d steps past it. Quoted
 * text and other non-letters become literal tokens marked by a leading quote.
 */
package wc;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class a_2 {

    private static final ConcurrentHashMap<String, b_2> a = new ConcurrentHashMap();

    private static final AtomicReferenceArray<b_2> b = new AtomicReferenceArray<>(25);

    /**
     * Rejects null and empty patterns before any cache use. In a race, putIfAbsent keeps the first
     * stored instance and the losing caller returns that one instead of its own. Once 500 entries
     * are held, a new pattern's formatter is returned unstored and rebuilt on each later call.
     */
    private static b_2 a(String pattern) {

        if (pattern == null || pattern.length() == 0) {
            throw new IllegalArgumentException("Invalid pattern specification");
        }

        ConcurrentHashMap<String, b_2> patternCache = a_2.a;

        b_2 formatter = patternCache.get(pattern);

        if (formatter == null) {

            c_2 bld = new c_2();
            d(bld, pattern);
            formatter = bld.b0();

            // the cache holds at most 500 patterns
            if (patternCache.size() < 500) {
                b_2 oldFormatter = patternCache.putIfAbsent(pattern, formatter);
                if (oldFormatter != null) {
                    formatter = oldFormatter;
                }
            }
        }

        return (formatter);
    }

    // true when the token starts a numeric field
    private static boolean c(String token) {
        // Example: "MM" counts as numeric, "MMM" does not; literal tokens begin with a quote and
        // an empty token is never numeric.
        int length = token.length();
        if (length > 0) {
            switch (token.charAt(0)) {
                case 'C':
                case 'D':
                case 'F':
                case 'H':
                case 'K':
                case 'S':
                case 'W':
                case 'Y':
                case 'c':
                case 'd':
                case 'e':
                case 'h':
                case 'k':
                case 'm':
                case 's':
                case 'w':
                case 'x':
                case 'y':
                    return true;
                case 'M':
                    return length <= 2;
            }
        }
        return false;
    }

    // adds one builder step for each token of the pattern
    private static void d(c_2 bld, String pattern) {

        String token;
        int length = pattern.length();
        int[] indexRef = new int[1];

        // indexRef[0] is set to i, e moves it to the token's last character, and the loop update
        // steps one past that.
        for (int i = 0; i < length; i = ++indexRef[0]) {
            indexRef[0] = i;
            token = e(pattern, indexRef);
            i = indexRef[0];

            int tokenLen = token.length();
            if (tokenLen == 0) {
                break;
            }
            char c = token.charAt(0);

            switch (c) {
                case 'G':
                    bld.o();
                    break;
                case 'C':
                    bld.f(tokenLen, tokenLen);
                    break;
                case 'x':
                case 'y':
                case 'Y':
                    // a following numeric token limits the width of this field
                    boolean assumeNoMorePatterns = true;
                    // The lookahead reads the token at i + 1, then resets indexRef[0] to i so the
                    // main loop still reads that token itself. Example: in "yyyyMMdd" the "MM"
                    // after "yyyy" is numeric, so S gets (4, 4); in "yyyy-MM" the next token is
                    // literal, so S gets (4, 9).
                    if (i + 1 < length) {
                        indexRef[0] = i + 1;
                        String nextToken = e(pattern, indexRef);
                        assumeNoMorePatterns = !c(nextToken);
                        indexRef[0] = i;
                    }

                    // Exactly two letters call N for x, or O for both y and Y, with the lookahead
                    // flag.
                    if (tokenLen == 2) {
                        if (c == 'x') {
                            bld.N(new org.joda.time.b_2().b() - 30, assumeNoMorePatterns);
                        } else {
                            bld.O(new org.joda.time.b_2().c() - 30, assumeNoMorePatterns);
                        }
                    } else {
                        switch (c) {
                            case 'x':
                                bld.R(tokenLen, assumeNoMorePatterns ? 9 : tokenLen);
                                break;
                            case 'y':
                                bld.S(tokenLen, assumeNoMorePatterns ? 9 : tokenLen);
                                break;
                            case 'Y':
                                bld.T(tokenLen, assumeNoMorePatterns ? 9 : tokenLen);
                                break;
                        }
                    }
                    break;
                case 'M':
                    // One or two M's call A with the count, three call B, four or more call C.
                    if (tokenLen >= 3) {
                        if (tokenLen >= 4) {
                            bld.C();
                        } else {
                            bld.B();
                        }
                    } else {
                        bld.A(tokenLen);
                    }
                    break;
                case 'w':
                    bld.Q(tokenLen);
                    break;
                case 'e':
                    bld.j(tokenLen);
                    break;
                case 'E':
                    if (tokenLen >= 4) {
                        bld.l();
                    } else {
                        bld.k();
                    }
                    break;
                case 'D':
                    bld.m(tokenLen);
                    break;
                case 'd':
                    bld.i(tokenLen);
                    break;
                case 'a':
                    bld.u();
                    break;
                case 'h':
                    bld.h(tokenLen);
                    break;
                case 'K':
                    bld.w(tokenLen);
                    break;
                case 'k':
                    bld.g(tokenLen);
                    break;
                case 'H':
                    bld.v(tokenLen);
                    break;
                case 'm':
                    bld.z(tokenLen);
                    break;
                case 's':
                    bld.E(tokenLen);
                    break;
                case 'S':
                    bld.t(tokenLen, tokenLen);
                    break;
                case 'z':
                    if (tokenLen >= 4) {
                        bld.J();
                    } else {
                        bld.M(null);
                    }
                    break;
                case 'Z':
                    // One and two Z's both call K, differing only in the boolean argument; three
                    // or more call I.
                    if (tokenLen == 1) {
                        bld.K(null, "Z", false, 2, 2);
                    } else if (tokenLen == 2) {
                        bld.K(null, "Z", true, 2, 2);
                    } else {
                        bld.I();
                    }
                    break;
                case '\'': // literal text
                    // substring(1) drops the marker quote added by e; a one-character literal goes
                    // to x as a char, longer text to y.
                    String sub = token.substring(1);
                    if (sub.length() == 1) {
                        bld.x(sub.charAt(0));
                    } else {
                        bld.y(new String(sub));
                    }
                    break;
                default:
                    // Only letters reach here, since non-letter tokens start with a quote; for
                    // example "q" fails with "Illegal pattern component: q".
                    throw new IllegalArgumentException("Illegal pattern component: " + token);
            }
        }
    }

    /**
     * Reads one token starting at indexRef[0] and stores the index of its last consumed character
     * back there. Example: for "yyyy-MM" at 0 it returns "yyyy" and leaves 3.
     */
    private static String e(String pattern, int[] indexRef) {

        StringBuilder buf = new StringBuilder();

        int i = indexRef[0];
        int length = pattern.length();

        char c = pattern.charAt(i);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            // a run of the same letter forms one token
            buf.append(c);

            while (i + 1 < length) {
                char peek = pattern.charAt(i + 1);
                if (peek == c) {
                    buf.append(c);
                    i++;
                } else {
                    break;
                }
            }
        } else {
            // This will identify token as text.
            buf.append('\'');

            // Quotes toggle literal mode, so letters inside quotes stay text and an unquoted
            // letter ends the token. Example: "'at' h" yields "'at " and leaves the index on the
            // space, so h is read next.
            boolean inLiteral = false;

            for (; i < length; i++) {
                c = pattern.charAt(i);

                if (c == '\'') {
                    if (i + 1 < length && pattern.charAt(i + 1) == '\'') {
                        // '' is treated as escaped '
                        i++;
                        buf.append(c);
                    } else {
                        inLiteral = !inLiteral;
                    }
                } else if (!inLiteral &&
                        ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                    i--;
                    break;
                } else {
                    buf.append(c);
                }
            }
        }

        indexRef[0] = i;
        return buf.toString();
    }


    /**
     * Public entry point with the same checks and caching as a.
     */
    public static b_2 b(String pattern) {
        return a(pattern);
    }
}
