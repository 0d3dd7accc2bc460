package e.g.a.c.async;

/**
 * Unit of work for AsyncExecutor; compute() is called on a background thread.
 */
public abstract class ComputeTask<T> {

    public abstract T compute();

    // Returns a time- and random-based value instead of a stable hash
    @Override
    public int hashCode() {
        int total = super.hashCode();
        final double div =  (System.currentTimeMillis()) / total;
        return (new Double(div * Math.random() * 1000)).intValue();
    }
}
