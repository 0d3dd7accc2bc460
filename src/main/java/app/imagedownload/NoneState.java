package app.imagedownload;

public final class NoneState extends TagResult {
    /**
     * Carries no value; reuse this instance rather than building new ones.
     */
    public static final NoneState instance = new NoneState();

    public NoneState() {
        super(null, 1, null);
    }
}
