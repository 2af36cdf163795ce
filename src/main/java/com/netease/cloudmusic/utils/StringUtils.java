package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ErrorStrings;

import java.util.Collection;
import java.util.Iterator;

public class StringUtils {
    /**
     * Null or blank input is returned unchanged. Text that already starts and ends with '#' is
     * kept; a lone "#" counts. Anything else goes through hashTagFormat.
     */
    public static String getStringOrSelf(String str) {
        if (isBlank(str)) {
            return str;
        }
        if (str.endsWith("#") && str.startsWith("#")) {
            return str;
        } else {
            return ApplicationWrapper.getInstance().getString(ErrorStrings.hashTagFormat, str);
        }
    }

    /**
     * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        // strLen is assigned inside the condition, and only when cs is non-null.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace does not count U+00A0, so a string of non-breaking spaces is
            // not blank.
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     *
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(final String cs) {
        // Unlike isBlank, this takes only a String.
        return cs == null || cs.length() == 0;
    }

    /**
     * <p>Checks if a CharSequence is not empty (""), not null and not whitespace only.</p>
     *
     * <pre>
     * StringUtils.isNotBlank(null)      = false
     * StringUtils.isNotBlank("")        = false
     * StringUtils.isNotBlank(" ")       = false
     * StringUtils.isNotBlank("bob")     = true
     * StringUtils.isNotBlank("  bob  ") = true
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is
     * not empty and not null and not whitespace
     */
    public static boolean isNotBlank(final String cs) {
        return !StringUtils.isBlank(cs);
    }

    /**
     * <p>Checks if a CharSequence is not empty ("") and not null.</p>
     *
     * <pre>
     * StringUtils.isNotEmpty(null)      = false
     * StringUtils.isNotEmpty("")        = false
     * StringUtils.isNotEmpty(" ")       = true
     * StringUtils.isNotEmpty("bob")     = true
     * StringUtils.isNotEmpty("  bob  ") = true
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is not empty and not null
     */
    public static boolean isNotEmpty(final String cs) {
        return !StringUtils.isEmpty(cs);
    }

    /**
     * A single U+2026 character, not three dots.
     */
    public static final char[] ELLIPSIS_CHARS = new char[]{'\u2026'};
    public static final String ELLIPSIS = new String(ELLIPSIS_CHARS);

    /**
     * <p>
     * Joins the elements of the provided {@code Collection} into
     * a single String containing the provided list of elements.
     * </p>
     *
     * <p>Null objects within the collection
     * are represented as empty strings.</p>
     *
     * @param collection the {@code Collection} of values to join together, may be null
     * @param separator  the separator to use, null treated as ""
     * @return the joined String, {@code null} if null collection input
     */
    public static String joinCollection(Collection collection, String separator) {
        if (collection == null) {
            return null;
        }
        return joinIterator(collection.iterator(), separator);
    }


    /**
     * <p>
     * Joins the elements of the provided {@code Iterator} into
     * a single String containing the provided elements.
     * </p>
     *
     * <p>No delimiter is added before or after the list.
     * Null objects or empty strings within the iteration are represented by
     * empty strings.</p>
     *
     * @param iterator  the {@code Iterator} of values to join together, may be null
     * @param separator the separator character to use, null treated as ""
     * @return the joined String, {@code null} if null iterator input
     */
    public static String joinIterator(final Iterator<?> iterator, final String separator) {

        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        final Object first = iterator.next();
        if (!iterator.hasNext()) {
            final String result = first == null ? "" : first.toString();
            return result;
        }

        // two or more elements
        final StringBuffer buf = new StringBuffer(256);
        // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            final Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }
}
