/*
 * Callback receiving a ContentType2 with an int, a nullable Integer and a String.
 */
package app.util.events;

import app.analytics.model2.ContentType2;

public interface EventListener {
    void onEvent2(ContentType2 contentType2, int i, Integer num, String str);
}
