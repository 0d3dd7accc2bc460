/*
 * Value-type event carrying one subscription id; equality, hashing and the text form all depend
 * solely on that id.
 */
package app.amazon.activation;

public final class LoadSubscriptionDetailEvent {
    public final long subscriptionId;

    public LoadSubscriptionDetailEvent(long id) {
        this.subscriptionId = id;
    }

    public final long getSubscriptionId() {
        return this.subscriptionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadSubscriptionDetailEvent)) {
            return false;
        }
        return this.subscriptionId == ((LoadSubscriptionDetailEvent) obj).subscriptionId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, matching Long.hashCode; e.g. id 5 gives 5, and
        // id 2^32 gives 1.
        return (int) (this.subscriptionId ^ (this.subscriptionId >>> 32));
    }

    @Override
    public String toString() {
        return "LoadSubscriptionDetailEvent(subscriptionId=" + this.subscriptionId + ")";
    }
}
