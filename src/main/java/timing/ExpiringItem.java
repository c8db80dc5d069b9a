/*
 * Pairs an item's data with a deadline so callers can test expiry against a given time.
 */
package timing;

public class ExpiringItem implements Expirable {
    public final long deadline;
    public final ExpiryInfo primary;
    public final ItemSpec secondary;
    public final ItemSlot details;
    public final int ticks;
    public final int slot;

    public ExpiringItem(long deadline, ExpiryInfo primary, ItemSpec secondary, ItemSlot details, int ticks, int slot) {
        this.deadline = deadline;
        this.primary = primary;
        this.secondary = secondary;
        this.details = details;
        this.ticks = ticks;
        this.slot = slot;
    }

    @Override
    public ItemSlot getDetails() {
        return details;
    }

    @Override
    public ItemSpec getSecondary() {
        return secondary;
    }

    public ExpiryInfo getPrimary() {
        return primary;
    }

    public long getDeadline() {
        return deadline;
    }

    /**
     * The comparison is strict. Example: with deadline 100, isExpiredAt(100) is false and
     * isExpiredAt(101) is true.
     */
    public boolean isExpiredAt(long fugDate) {
        return deadline < fugDate;
    }
}
