package app.imagedownload;

/**
 * Sets only the number and text; the long field stays 0.
 */
public final class NumberedTitleItem extends ItemInfo {
    public NumberedTitleItem(int i, String str) {
        super(Integer.valueOf(i), str, 0L, null, 12, null);
    }
}
