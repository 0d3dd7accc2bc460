/*
 * Shelves of the personal TV area, with a conversion from list-model categories into the matching
 * shelf.
 */
package app.analytics.model2;

import app.list.model.ListCategory;

public enum MyTvShelf {

    WATCHLOG,
    WISHLIST,
    FOLLOW,
    SCHEDULEDRECORDINGS,
    AVAILABLERECORDINGS,
    RENTAL,
    DOWNLOADS;


    MyTvShelf() {
    }

    /**
     * Maps seven list categories one-to-one, e.g. FUTURE_RECORDINGS to SCHEDULEDRECORDINGS; any
     * other category returns null, so callers must check. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static MyTvShelf fromMYTvType(ListCategory listCategory) {
        switch (listCategory) {
            case WATCHED:
                return WATCHLOG;
            case WISHLIST:
                return WISHLIST;
            case FOLLOW:
                return FOLLOW;
            case FUTURE_RECORDINGS:
                return SCHEDULEDRECORDINGS;
            case FINISHED_RECORDINGS:
                return AVAILABLERECORDINGS;
            case TRANSACTIONAL:
                return RENTAL;
            case D2P:
                return DOWNLOADS;
            default:
                return null;
        }
    }
}
