/*
 * Compares TimedItem objects by timestamp with the arguments swapped, using Kotlin's
 * compareValues, which ranks null below any value.
 */
package app.replay;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TimestampComparator implements Comparator {
    // Orders items by descending timestamp.
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // E.g. timestamps 5 and 9 give a positive result, so the item at 9 sorts first.
        return ComparisonsKt.compareValues(((TimedItem) second).timestamp, ((TimedItem) first).timestamp);
    }
}
