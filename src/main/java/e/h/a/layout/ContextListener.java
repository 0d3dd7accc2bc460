package e.h.a.layout;

/**
 * Callback that receives a {@link ScreenContext}.
 */
public interface ContextListener {
    void onContextReady(ScreenContext context);
}
