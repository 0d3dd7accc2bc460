package app.util.coroutine;

import h.a.h0;
import h.a.i0;

public final class ScopeUtils {

    public static final void cancelScope(h0 coroutineScope) {
        i0.a(coroutineScope, null, 1, null);
    }
}
