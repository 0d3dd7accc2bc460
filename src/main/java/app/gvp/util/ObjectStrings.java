package app.gvp.util;

public class ObjectStrings {
    /**
     * Equivalent to String.valueOf, but safe. If the object being stringified is null, an empty
     * string is returned.
     *
     * @param obj The object to stringify.
     * @return The stringified version of the object or an empty string if the object is null.
     */
    @Deprecated
    public static String toStringOrEmpty(final Object obj) {
        // JoinUtils.joinIterator still calls this for single-element input.
        return (obj == null) ? "" : obj.toString();
    }
}
