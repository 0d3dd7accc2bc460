/*
 * Maps Android configuration constants or spec strings to an orientation, falling back to
 * Landscape.
 */
package e.h.a.layout;

import android.content.res.Configuration;

public enum Orientation {
    Portrait, Landscape, Both;

    /**
     * Any value other than ORIENTATION_PORTRAIT, including square or undefined, yields Landscape.
     */
    static public Orientation parse(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Portrait;
        } else {
            return Landscape;
        }
    }

    /**
     * Matching ignores case; a null string throws NullPointerException.
     */
    static public Orientation parse(String string) {
        if (string.equalsIgnoreCase("portrait")) {
            return Portrait;
        } else if (string.equalsIgnoreCase("landscape")) {
            return Landscape;
        } else if (string.equalsIgnoreCase("both")) {
            return Both;
        }
        return Landscape;
    }
}
