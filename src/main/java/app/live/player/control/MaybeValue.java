/*
 * Holds an optional value. The no-argument constructor leaves it empty, the one-argument
 * constructor throws NullPointerException on null, and isEmpty() reports whether the stored value
 * is null.
 */
package app.live.player.control;

import java.util.Objects;

public class MaybeValue<T> {
    public T value;

    public MaybeValue() {
        this.value = null;
    }

    public MaybeValue(T value) {
        this.value = Objects.requireNonNull(value);
    }

    public T get() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    @Override
    public String toString() {
        return "Optional[" + value + "]";
    }
}
