package app.gvp.util;

import java.util.Iterator;

/**
 * Provides safe and efficient string joining functionality.
 */
public class JoinUtils {

    /**
     * Joins all of the args passed in using {@link #joinArray(Object[], String)} with no separators.
     * Internally, nulls are considered as the empty string when joining. A null array is joined
     * as a null string.
     *
     * @param args - An array of strings to join.
     * @return A string built out of the array items.
     */
    @SafeVarargs
    public static <T> String joinAll(T... args) {
        // Calling with no arguments gives "", and passing a null array gives null.
        return joinArray(args, null);
    }

    /**
     * Joins elements of an array into a single string containing the provided list of elements.
     * No delimiter is added before or after the list.  A null separator is the same as a zero-
     * length separator.   The returned string concatanates the elements together, concatenating
     * the separator between each item.  Null objects or empty strings are interpreted as
     * empty strings.  A null array is joined as a null string.
     * <p><p>
     * examples:
     * <p>
     * {@code null, null => null }
     * <p>
     * {@code {} , null => ""}
     * <p>
     * {@code {null},"," => "" }
     * <p>
     * {@code {"a"}, "," => "a"}
     * <p>
     * {@code {"a", "b"}, "delim" => "adelimb"}
     * <p>
     * {@code {null, null}, "delim" => "delim"}
     * <p>
     * {@code {null, "a"}, "delim" => "delima" }
     *
     * @param array     -- an array of elements to join into a string
     * @param delimiter -- a separator between each element
     * @return a String containing all the provided elements.
     */
    public static String joinArray(final Object[] array, final String delimiter) {
        if (array == null) {
            return null;
        } else {
            return joinRange(array, delimiter, 0, array.length);
        }
    }

    /**
     * Joins the elements of the provided array into a single string containing a provided list of elements.
     * No delimiter is added before or after the list. A null separator is the same as a zero-length
     * separator. The returned string concatenates the elements together, concatenating the separator
     * between each item. Null objects or empty strings are interpreted as empty strings. A null
     * array is joined as a null string.
     * <p><p>
     * examples:
     * <p>
     * {@code null, null => null }
     * <p>
     * {@code {} , ","  => "" }
     * <p>
     * {@code {null},"," => ""}
     * <p>
     * {@code {"a"}, ","  => "a"}
     * <p>
     * {@code {"a", "b"}, "delim" => "adelimb"}
     * <p>
     * {@code {null, null}, "delim" => "delim"}
     * <p>
     * {@code {null, "a"}, "delim" => "delima" }
     *
     * @param array     to join into a string
     * @param delimiter to be placed between every pair of elements in the string.
     * @param startIdx  where to start in the array
     * @param endIdx    where to end in the array
     * @return The results as a string.
     */
    public static String joinRange(final Object[] array, String delimiter, final int startIdx,
                                   final int endIdx) {

        // Indices are not checked against the array length, so out-of-range bounds throw
        // ArrayIndexOutOfBoundsException. When endIdx is not above startIdx, the result is "". For
        // example {"a","b","c"}, "-", 1, 3 gives "b-c".
        if (array == null) {
            return null;
        }
        if (delimiter == null) {
            delimiter = "";
        }
        final int range = endIdx - startIdx;
        if (range <= 0) {
            return "";
        }

        // most objects are small (less than 16 chars)
        final StringBuilder buf = new StringBuilder(range * 16);
        for (int i = startIdx; i < endIdx; i++) {
            // The delimiter precedes every element after the first, null ones included, which is
            // why {null, null} gives "delim".
            if (i > startIdx) {
                buf.append(delimiter);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Joins the elements of the provided {@code Iterator} into
     * a single String containing the provided elements.
     * <p>
     * No delimiter is added before or after the list. Null objects or empty
     * strings within the iteration are represented by empty strings.
     *
     * @param iterator the input to check
     * @param separator the separator character to use
     * @return the joined String, {@code null} if null iterator input
     */
    @SuppressWarnings("PMD.ConsecutiveAppendsShouldReuse")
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
            // A single element skips the buffer, and null becomes "".
            return ObjectStrings.toStringOrEmpty(first);
        }

        // two or more elements
        final StringBuilder buf = new StringBuilder(256); // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            // A null separator joins with nothing in between, matching joinRange.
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

    /**
     * Joins the elements of the provided {@code Iterable} into
     * a single String containing the provided elements.
     * <p>
     * No delimiter is added before or after the list. Null objects or empty
     * strings within the iteration are represented by empty strings.
     *
     * @param iterable the Iterable to join iterated items into, may be null
     * @param separator  the separator character to use
     * @return the joined String, {@code null} if null iterator input
     */
    public static String joinIterable(final Iterable<?> iterable, final String separator) {
        return iterable == null ? null : joinIterator(iterable.iterator(), separator);
    }

    /**
     * Removes potentially unsafe characters from @input parameter.
     * All chracters that are outside of the given list are removed.
     * @param input - string that will have unsafe characters removed.
     * @return String Without the extra characters.
     */
    public static String stripUnsafeChars(final String input) {
        // Keeps ASCII letters, digits, space, "·", "¿" and the listed punctuation. Tabs, newlines,
        // double quotes, "!", "(", ")", "*" and accented letters are removed, so "Café (2)" gives
        // "Caf 2". Null gives null.
        final String template = "[^a-zA-Z0-9@·#$%\\-.<>\\\\^_`{|}~&',/:;=¿?\\[\\]+ ]";
        final String output = input != null ? input.replaceAll(template, ""):null;
        return output;
    }
}
