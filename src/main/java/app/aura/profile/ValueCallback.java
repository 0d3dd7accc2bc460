/*
 * Single-method callback that receives one value of type T.
 */
package app.aura.profile;

public interface ValueCallback<T>
{
    void onValue(T value);
}
