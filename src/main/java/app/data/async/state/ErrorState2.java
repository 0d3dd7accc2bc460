package app.data.async.state;

public final class ErrorState2 extends PinOutcome {
/**
 * The constructor is public too, so match by type rather than by identity with INSTANCE.
 */
public static final ErrorState2 INSTANCE = new ErrorState2();
    
    public ErrorState2() {
        super(null);
    }
}
