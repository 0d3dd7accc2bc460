package app.imagedownload;

/**
 * Sets only the id and its text; the number and first text stay null.
 */
public final class LongIdTitleItem extends ItemInfo {
    public LongIdTitleItem(long id, String str) {
        super(null, null, id, str, 3, null);
    }
}
