package app.imagedownload;

/**
 * Number and text only; the long field stays 0, the fourth argument null.
 */
public final class NumberedNameItem extends ItemInfo {
    public NumberedNameItem(int i, String str) {
        super(Integer.valueOf(i), str, 0L, null, 12, null);
    }
}
