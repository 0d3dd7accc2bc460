package app.amazon.state;

/**
 * The interface Tag selection listener.
 */
public interface TagSelectionListener {

    /**
     * On state selected.
     *
     * @param state the state
     */
    void onStateSelected(AmazonState state);

}
