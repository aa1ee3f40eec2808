package app.util.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The class <code>WeakHashSet</code> implements the {@link java.util.Set} interface using a {@link WeakHashMap}.
 *
 * @param <T> the type of elements maintained by this set
 */
public class WeakHashSet<T> implements Set<T> {

    // Dummy value stored for every key of the backing map.
    private static final Object PRESENT = new Object();

    // All public method calls are forwarded to the backing map.
    private final Map<T, Object> backingMap;

    /**
     * Constructs a new, empty set.
     */
    public WeakHashSet() {
        // Keys are held weakly, so an element disappears once nothing else strongly references it.
        // Size, contains and iteration can therefore change without any call here.
        backingMap = new WeakHashMap<>();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public boolean add(T o) {
        // Every stored value is the non-null PRESENT, so a null previous value means the element
        // was absent, which is the Set add result.
        return this.backingMap.put(o, PRESENT) == null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method adds each object individually to this set.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean modified = false;
        for (T o : c) {
            // The non-short-circuit |= adds every element, even after an earlier one has already
            // changed the set.
            modified |= add(o);
        }
        return modified;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public void clear() {
        this.backingMap.clear();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public boolean contains(Object o) {
        return this.backingMap.keySet().contains(o);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        return this.backingMap.keySet().containsAll(c);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public Iterator<T> iterator() {
        // Returns the iterator of the live key view, so removing through it removes from this set.
        return this.backingMap.keySet().iterator();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public boolean remove(Object o) {
        // Stored values are never null, so a non-null result means the element was present.
        return this.backingMap.remove(o) != null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        return this.backingMap.keySet().removeAll(c);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        return this.backingMap.keySet().retainAll(c);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public int size() {
        // Counts only elements not yet collected, so two calls can differ with no change made
        // here.
        return this.backingMap.size();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public Object[] toArray() {
        return this.backingMap.keySet().toArray();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the backing map.
     */
    @Override
    public <T1> T1[] toArray(T1[] a) {
        //noinspection SuspiciousToArrayCall
        return this.backingMap.keySet().toArray(a);
    }
}
