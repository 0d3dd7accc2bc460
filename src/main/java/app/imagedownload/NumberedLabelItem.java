package app.imagedownload;

/**
 * Number and text only; the long stays 0, the fourth argument null.
 */
public final class NumberedLabelItem extends ItemInfo {
    public NumberedLabelItem(int i, String str) {
        super(Integer.valueOf(i), str, 0L, null, 12, null);
    }
}
