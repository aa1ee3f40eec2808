package app.util.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.text.Preconditions;

public class CollectionUtils {

    /**
     * Given two collections gets the intersection.  Returns a new {@link List} backed by the
     * intersection.
     */
    public static <T> List<T> intersection(Collection<T> collection1, Collection<T> collection2) {
        // error checking
        Preconditions.checkNotNull(collection1);
        Preconditions.checkNotNull(collection2);

        // Copying collection1 keeps its order and duplicates and leaves both inputs unmodified.
        List<T> result = new ArrayList<>(collection1);
        result.retainAll(collection2);
        return result;
    }

    /** Skips to count items */
    public static <T> Iterator<T> skip(Iterator<T> iterator, int count) {

        // for the count, skip the element
        int i = 0;
        // A count of zero or less skips nothing, and a short iterator just stops early. For
        // example, a count of 3 on two elements skips both.
        while ((i++ < count) && iterator.hasNext()) {
            iterator.next();
        }

        return iterator;
    }

}
