/*
 * Stand-in of Facebook Stetho (a debug bridge to Chrome's developer tools that no registry serves
 * here). Plain: initializing it does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
