/*
 * Builds a TextDrawable placeholder for a missing cover image. Any given text is upper-cased. Both
 * gradient colors are transparent with radius 1, so only the text shows. The placeholder kind
 * chooses the text size, color, typeface and default text. Only two kinds are handled, and any
 * other kind returns null instead of a drawable.
 */
package app.ui.factory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.tid.enjoy.R;

import app.common.FontUtils;
import app.ui.drawable.TextDrawable;
import app.ui.typography.CoverPlaceholder;
import app.ui.typography.FontWeight;

public final class CoverTextDrawableFactory {

    public static TextDrawable create(CoverPlaceholder placeholder, Context context) {
        // Null text makes each kind use its own default text.
        return create(placeholder, context, null);
    }

    public static TextDrawable create(CoverPlaceholder placeholder, Context context, String text) {
        Resources resources = context.getResources();
        Typeface fontLight = FontUtils.loadTypeface(context, FontWeight.LIGHT);

        if (text != null) {
            text = text.toUpperCase();
        }

        int transparent = resources.getColor(R.color.transparent);

        if (placeholder == CoverPlaceholder.NO_COVER_EPG_UPCOMING) {
            // The upcoming EPG cover falls back to a two-line unavailable-image string and uses
            // the light font.
            String placeholderText = text == null ? resources.getString(R.string.unavailable_image_two_lines) : text;

            int textSize = (int) resources.getDimension(R.dimen.textsize_unavailable_image_cover_landscape);
            int textColor = resources.getColor(R.color.textcolor_unavailable_image_upcoming_cover);

            return new TextDrawable(placeholderText, textSize, textColor, transparent, transparent,
                    1, fontLight);
        }
        else if (placeholder == CoverPlaceholder.NO_CHANNEL_IMAGE) {
            // The channel placeholder has no default, so without text it draws nothing over the
            // transparent fill.
            String placeholderText = text == null ? "" : text;

            int textSize = (int) resources.getDimension(R.dimen.textsize_description_miniguide);
            int textColor = resources.getColor(R.color.textcolor_unavailable_image_channel);
            Typeface fontExtraBold = FontUtils.loadTypeface(context, FontWeight.EXTRA_BOLD);

            return new TextDrawable(placeholderText, textSize, textColor, transparent, transparent,
                    1, fontExtraBold);
        }
        else {
            return null;
        }
    }
}
