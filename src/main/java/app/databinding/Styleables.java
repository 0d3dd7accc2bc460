package app.databinding;

import com.tid.enjoy.R;

/**
 * The attribute sets that custom views read from their layout XML, as declared in res/values.
 */
public final class Styleables {

    /** Index 0: stickyFooter (boolean). */
    public static final int[] GridRecyclerView = R.styleable.GridRecyclerView;

    /** Index 0: removeLabel (string). */
    public static final int[] MyTVRemoveLayout = R.styleable.MyTVRemoveLayout;
}
