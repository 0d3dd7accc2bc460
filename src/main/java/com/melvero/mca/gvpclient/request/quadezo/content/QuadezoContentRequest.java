package com.melvero.mca.gvpclient.request.quadezo.content;

import com.melvero.mca.gvpclient.request.quadezo.QuadezoRequest;

/**
 * A Quadezo request for one content item; the item is compacted when its response arrives.
 */
public abstract class QuadezoContentRequest<T> extends QuadezoRequest<T> {

    public abstract void compactItem(T item);

    @Override
    public void onResponse(T item) {
        compactItem(item);
    }
}
