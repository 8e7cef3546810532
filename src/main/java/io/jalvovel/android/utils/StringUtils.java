/*
 * String helpers for display and input checks: truncation with a " ..." suffix, email and username
 * validation by regex, joining with a delimiter, newline trimming, and turning italic markup tags
 * into italic spans on a SpannableString. Nothing is shared between calls except the precompiled
 * username pattern.
 */
package io.jalvovel.android.utils;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * A lowercase letter first, then lowercase letters, digits, dots or hyphens, ending in a
     * letter or digit. At least two characters are needed, so "a" fails while "ab" and "a.b1"
     * pass; uppercase is rejected.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-z][a-z0-9.-]*[a-z0-9]$");

    /**
     * For example, ("hello", 3) gives "hel ...". A string of length at most len is returned
     * unchanged, and a cut string ends up four characters longer than len.
     */
    @NonNull
    public static String truncateString(@NonNull String str, int len) {
        return (str.length() > len) ? str.substring(0, len) + " ..." : str;
    }

    public static boolean isEmailValid(@NonNull String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isUsernameValid(@NonNull String username) {
        return USERNAME_PATTERN.matcher(username).matches();
    }

    /**
     * Appends the delimiter after every element, then removes the last one: ["a","b"] with ","
     * builds "a,b," and returns "a,b". An empty list leaves the builder empty, so "" is returned.
     */
    @NonNull
    public static String implode(@NonNull String del, @NonNull List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s).append(del);
        }
        if (sb.length() >= del.length()) {
            sb.delete(sb.length() - del.length(), sb.length());
        }
        return sb.toString();
    }

    /**
     * The non-greedy body makes each tag pair match on its own, so two marked stretches give two
     * spans rather than one covering the text between them. An opening tag with no closing tag
     * stays in the text unchanged.
     */
    @NonNull
    public static synchronized SpannableString applyJalvovelStyle(@NonNull String src) {
        // strip the italic markers and remember the ranges they enclosed
        Pattern pat = Pattern.compile("(\\[jalvovel_italic])([\\s\\S]*?)(\\[/jalvovel_italic])");
        Matcher m = pat.matcher(src);
        List<int[]> spanIndexes = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (m.find()) {
            if (m.start() > index) {
                sb.append(src.substring(index, m.start()));
            }
            String extracted = m.group(2);
            // The span offsets point into the stripped output, not src. For example,
            // "x[jalvovel_italic]ab[/jalvovel_italic]" becomes "xab" with a span of 1 to 3.
            spanIndexes.add(new int[] {sb.length(), sb.length() + extracted.length()});
            sb.append(extracted);
            index = m.end();
        }
        // Copies the text after the last match, or the whole string when nothing matched.
        if (index < src.length()) {
            sb.append(src.substring(index));
        }

        SpannableString spannable = new SpannableString(sb.toString());
        for (int[] spanIndex : spanIndexes) {
            spannable.setSpan(
                    new StyleSpan(Typeface.ITALIC),
                    spanIndex[0],
                    spanIndex[1],
                    0
            );
        }

        return spannable;
    }

    /**
     * Removes only leading and trailing runs of '\n': "\n\nab\n" becomes "ab", while spaces or
     * '\r' at either end remain.
     */
    @NonNull
    public static String trimNewline(@NonNull String str) {
        return str
                .replaceAll("^\n+", "")
                .replaceAll("\n+$", "");
    }
}
