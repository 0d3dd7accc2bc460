/*
 * Generic result callback that receives either a value on success or a text description on error.
 */
package app.conversation;

public interface Callback<T> {

    void onSuccess(T data);

    void onError(String description);
}
