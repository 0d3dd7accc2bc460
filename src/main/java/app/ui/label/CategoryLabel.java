/*
 * Builds a ChannelRef for a content category. It passes null and the category code to the
 * superclass, then sets the inherited title to a localized string chosen per category.
 */
package app.ui.label;

import android.content.Context;

import app.download.model.ChannelRef;
import app.model.category.ContentCategory;

import com.tid.enjoy.R;

public class CategoryLabel extends ChannelRef {

  public CategoryLabel(ContentCategory category, Context context) {
    super(null, category.value());
    title = labelFor(category, context);
  }

  public final String labelFor(ContentCategory category, Context context) {
    switch (category) {
      case FILMS:
        return context.getString(R.string.movies);
      case SERIES:
        return context.getString(R.string.series);
      case SPORTS:
        return context.getString(R.string.sport);
      case TVSHOWS:
        return context.getString(R.string.tvshow);
      case KIDS:
        return context.getString(R.string.children);
      case OTHERS:
        return context.getString(R.string.other);
      default:
        // Not reached for the six current constants, which all have cases; a new constant would
        // get this literal.
        return "undefined";
    }
  }
}
