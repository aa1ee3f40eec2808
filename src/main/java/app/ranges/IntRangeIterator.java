/*
 * Yields ints from start toward end by step, with end as the last value; end has to be reachable
 * from start in whole steps.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int end;
    private final int step;
    private boolean hasNext;
    private int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean z = true;
        // For example, (1, 7, 3) yields 1, 4, 7, while (7, 1, 3) is empty; a zero step takes the
        // descending branch.
        if (step > 0) {
            if (start > end) {
                z = false;
            }
        } else if (start < end) {
            z = false;
        }

        this.hasNext = z;
        this.next = this.hasNext ? start : end;
    }

    @Override
    public int nextInt() {
        final int value = this.next;
        // end is returned once without adding step, which avoids overflow at Integer.MAX_VALUE. An
        // empty iterator starts at end and throws here.
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
            return value;
        }
        this.next += this.step;
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
