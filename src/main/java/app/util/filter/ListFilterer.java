package app.util.filter;

import app.log.AppLog;
import app.util.filter.predicate.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that test list elements with a Predicate. Only removeMatching changes the target
 * list. The others return a new list or a single element.
 */
public class ListFilterer {

    private static final String TAG = "ListFilterer";

    /**
     * Filter a list to return another
     *
     * @param target    The target list to filter
     * @param predicate The predicate to filter by
     * @param <T>       The type of items in the list
     * @return a new list containing all items of target that matched the given predicate
     */
    public static <T> List<T> filter(List<T> target, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T element : target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns a new list of the elements for which the predicate is false, in their original
     * order. This is the complement of filter.
     */
    public static <T> List<T> filterOut(List<T> target, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < target.size(); i++) {
            T element = target.get(i);
            if (!predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Removes matching elements from target by index, so target must be mutable. Example: removing
     * b from [a, b, b, c] removes index 1, steps i back to 1, then removes the second b, leaving
     * [a, c].
     */
    public static <T> void removeMatching(List<T> target, Predicate<T> predicate) {
        for (int i = 0; i < target.size(); i++) {
            T element = target.get(i);
            try {
                if (predicate.apply(element)) {
                    target.remove(i);
                    // the next element has moved into this index
                    i--;
                }
            } catch (IndexOutOfBoundsException e) {
                // The error is logged and the loop continues with the next index.
                AppLog.logError(TAG, "remove: ", e);
            }
        }
    }

    /**
     * Find the first item from the given list matching the predicate
     *
     * @param target    The target list to search
     * @param predicate The predicate that would match the expected item
     * @param <T>       The type of items in the list
     * @return The first item to match predicate, null if none match
     */
    public static <T> T findFirst(List<T> target, Predicate<T> predicate) {
        // A matching element that is itself null is also returned as null, so the caller cannot
        // tell it apart from no match.
        for (T element : target) {
            if (predicate.apply(element)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Find the first item from the given list matching the predicate
     *
     * @param target       The target list to search
     * @param predicate    The predicate that would match the expected item
     * @param defaultValue The optional value to return when none match
     * @param <T>          The type of items in the list
     * @return The first item to match predicate, default if none match
     */
    public static <T> T findFirstOrDefault(List<T> target, Predicate<T> predicate, T defaultValue) {
        for (T element : target) {
            if (predicate.apply(element)) {
                return element;
            }
        }
        // A null defaultValue makes this behave like findFirst.
        return defaultValue;
    }

}
