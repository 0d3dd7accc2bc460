/*
 * Shared typefaces created once when the class loads; NORMAL and DEFAULT are equal.
 */
package app.common2;

import android.graphics.Typeface;

public class Typefaces {
    public static final Typeface NORMAL =  Typeface.defaultFromStyle(Typeface.NORMAL);
    public static final Typeface BOLD =  Typeface.defaultFromStyle(Typeface.BOLD);
    public static final Typeface DEFAULT =  Typeface.defaultFromStyle(Typeface.NORMAL);
}
