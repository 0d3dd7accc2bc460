package app.util2;

import java.util.List;

public class ListIndexUtils {

    /** Returns the index of the first non-null element, or -1 if there is none. */
    public static int indexOfFirstNonNull(List<String> list) {
        int index = -1;

        // Checking index == -1 stops the loop at the first hit. An empty list returns -1.
        for (int i = 0; index == -1 && i <= list.size() - 1; ++i) {
            if (list.get(i) != null) index = i;
            else index = -1;
        }

        return index;
    }

    /** Searches backwards from start and returns the index of the first non-null element, or -1. */
    public static int indexOfPrevNonNull(List<String> list, int start) {
        int index = -1;
        // start must be below list.size(). A negative start returns -1 without reading.
        for (int i = start; index == -1 && i >= 0; --i) {
            if (list.get(i) != null) index = i;
            else index = -1;
        }
        return index;
    }

}
