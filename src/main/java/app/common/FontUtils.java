/*
 * Resolves Open Sans typefaces for views, either from a layout's android:fontFamily attribute or
 * from an explicit FontWeight. getFontFromAttributes maps the attribute's font resource id to a
 * FontWeight and hands off to loadTypeface. loadTypeface loads each weight at most once into a
 * static field, and later calls reuse it across all contexts. getFloatingPortraitWidth separately
 * computes a width for floating views from the screen width and a fraction resource.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.tid.enjoy.R;

import app.ui.typography.FontWeight;

public class FontUtils {

    /**
     * Lazily filled by loadTypeface and never reset, so each is null until its weight is first
     * requested and then reused process-wide.
     */
    public static Typeface lightTypeface;
    public static Typeface regularTypeface;
    public static Typeface extraBoldTypeface;
    public static Typeface semiBoldTypeface;
    public static Typeface italicTypeface;

    public static Typeface getFontFromAttributes(Context ctx, AttributeSet attrs) {
        try {
            if (attrs != null) {
                // A missing fontFamily attribute yields the light font's id as the default, so
                // such views get the light weight.
                int textStyle = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "fontFamily", R.font.opensans_light);
                switch (textStyle) {
                    case R.font.opensans_italic:
                        return loadTypeface(ctx, FontWeight.ITALIC);
                    // Java matches the explicit cases first wherever default sits, so any unlisted
                    // font id falls back to LIGHT.
                    default:
                        return loadTypeface(ctx, FontWeight.LIGHT);
                    case R.font.opensans_extrabold:
                        return loadTypeface(ctx, FontWeight.EXTRA_BOLD);
                    case R.font.opensans_semibold:
                        return loadTypeface(ctx, FontWeight.SEMI_BOLD);
                    case R.font.opensans_regular:
                        return loadTypeface(ctx, FontWeight.REGULAR);
                }
            }
        } catch (Exception ex) {
            String error = "getFont: " + ex.getMessage();
        }
        // Reached when attrs is null or a load throws, so callers must handle a null Typeface.
        return null;
    }

    /**
     * Each branch checks its cached field before calling ResourcesCompat.getFont, so only the
     * first request per weight touches resources.
     */
    public static Typeface loadTypeface(Context context, FontWeight fontWeight) {
        Typeface tf;
        switch (fontWeight) {
            case ITALIC: {
                if (italicTypeface == null) {
                    italicTypeface = ResourcesCompat.getFont(context, R.font.opensans_italic);
                }
                tf = italicTypeface;
                break;
            }
            // Covers LIGHT and any FontWeight value without its own case.
            default: {
                if (lightTypeface == null) {
                    lightTypeface = ResourcesCompat.getFont(context, R.font.opensans_light);
                }
                tf = lightTypeface;
                break;
            }
            case EXTRA_BOLD: {
                if (extraBoldTypeface == null) {
                    extraBoldTypeface = ResourcesCompat.getFont(context, R.font.opensans_extrabold);
                }
                tf = extraBoldTypeface;
                break;
            }
            case SEMI_BOLD: {
                if (semiBoldTypeface == null) {
                    semiBoldTypeface = ResourcesCompat.getFont(context, R.font.opensans_semibold);
                }
                tf = semiBoldTypeface;
                break;
            }
            case REGULAR: {
                if (regularTypeface == null) {
                    regularTypeface = ResourcesCompat.getFont(context, R.font.opensans_regular);
                }
                tf = regularTypeface;
                break;
            }
        }
        return tf;
    }

    public static int getFloatingPortraitWidth(Context ctx){
        // getFraction with base and pbase of 1 returns the raw fraction, so 0.8 on a 1080px
        // portrait screen gives 864. Landscape returns MATCH_PARENT (-1).
        return DeviceUtils.isPortrait(ctx)? (int) (DeviceUtils.getScreenWidth(ctx) * ctx.getResources().getFraction(R.fraction.percent_width_floating_portrait, 1, 1)) : ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
