/*
 * A Logger2 that produces no output: debug and info have empty bodies, and error writes nothing
 * anywhere.
 */
package e.g.a.c.logging;

public final class SilentLogger implements Logger2 {
    /**
     * One shared instance serves all callers, since the class holds no state.
     */
    public static final SilentLogger instance = new SilentLogger();
    
    @Override
    public void debug(String tag, String msg) {
        //NOOP
    }

    @Override
    public void info(String tag, String msg) {
        //NOOP
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        StringBuilder fullMessageBuilder = new StringBuilder();
        fullMessageBuilder
                .append(msg)
                .append(" - ").append(throwable != null ? throwable.getMessage() : null)
                .toString();

        //NOOP
    }

}
