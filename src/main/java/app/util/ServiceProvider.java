package app.util;

public final class ServiceProvider {
    /**
     * A fresh lookup runs on every call. Nothing is cached here.
     */
    public static final i.c.b.a getProvider() {
        return i.c.b.d.a.a().c();
    }
}
