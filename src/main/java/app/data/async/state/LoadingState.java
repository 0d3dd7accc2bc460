package app.data.async.state;

public final class LoadingState extends PinOutcome {
/**
 * The constructor is public too, so match by type rather than by identity with INSTANCE.
 */
public static final LoadingState INSTANCE = new LoadingState();
    
    public LoadingState() {
        super(null);
    }
}
