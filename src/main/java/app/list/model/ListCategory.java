/*
 * Content list categories, each carrying an int code that matches its declaration position from 0
 * to 7.
 */
package app.list.model;

/**
 * Las diferentes categorías de listados de contenidos.
 */
public enum ListCategory {
    WATCHED(0),

    WISHLIST(1),

    FOLLOW(2),

    FUTURE_RECORDINGS(3),

    FINISHED_RECORDINGS(4),

    TRANSACTIONAL(5),

    UNKNOWN(6),

    D2P(7);

    /**
     * Looks up by array position, not by the value field; the two agree only because the codes
     * follow declaration order. fromInt(7) gives D2P. A negative or too-large index, such as 9,
     * makes the array access throw, and the catch returns WATCHED.
     */
    public static ListCategory fromInt(int value) {
        try {
            return values()[value];
        }
        catch (Exception e) {
            return values()[0];         // WATCHED
        }
    }

    public int value;

    ListCategory(int valor) {
        value = valor;
    }

    public int getValue() { return value; }
}
