/*
 * Enumerates the two kinds of key: an API key and a secret.
 */
package api.callback;

public enum KeyType {
    APIKEY, SECRET
}
