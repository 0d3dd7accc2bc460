package app.common.cache;

import e.c.a.r.j.d_2;

/**
 * Holds the target given to the load call so clearRequest can cancel it.
 */
public class LoadHandle implements ImageResult<d_2> {

    public final d_2 request;

    public LoadHandle(d_2 request) {
        this.request = request;
    }

    public d_2 getRequest() {
        return request;
    }
}
