/*
 * Null-to-default helpers: each ensureNonNull overload returns its argument when present and
 * otherwise a fallback (empty string, new list, zero, new Bundle, current time), except the
 * generic one, which throws. There are also small comparisons on BigDecimal values and collection
 * sizes.
 */
package io.jalvovel.android.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class JavaUtils {

    /**
     * Overload resolution picks this version over the generic one for a String argument, so a null
     * String yields "" rather than an exception.
     */
    @NonNull
    public static String ensureNonNull(@Nullable String s) {
        return s == null ? "" : s;
    }

    /**
     * Unlike the overloads below, there is no fallback value: a null throws.
     */
    @NonNull
    public static <T> T ensureNonNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    @NonNull
    public static <T> List<T> ensureNonNullList(@Nullable List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    @NonNull
    public static BigDecimal ensureNonNull(@Nullable BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    @NonNull
    public static Bundle ensureNonNull(@Nullable Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * A null date becomes the time of the call, so repeated calls with null return different
     * values.
     */
    @NonNull
    public static Date ensureNonNull(@Nullable Date date) {
        return date == null ? Calendar.getInstance().getTime() : date;
    }

    @NonNull
    public static Integer ensureNonNull(@Nullable Integer value) {
        return value == null ? 0 : value.intValue();
    }

    /**
     * Uses compareTo, so equal values of different scale count as equal and b is returned:
     * min(2.0, 2.00) gives 2.00.
     */
    @NonNull
    public static BigDecimal min(@NonNull BigDecimal a, @NonNull BigDecimal b) {
        return a.compareTo(b) >= 0 ? b : a;
    }

    /**
     * Null counts as empty.
     */
    public static <T> boolean isCollectionEmpty(@Nullable Collection<T> list) {
        return list == null || list.size() == 0;
    }

    public static <T> boolean isSameSize(@NonNull List<T> a, @NonNull List<T> b) {
        return a.size() == b.size();
    }
}
