package app.util.filter.predicate;

public interface Predicate2<T> {

    /**
     * Compares selection criteria, not object identity. CameraEventPredicate checks the type and
     * the camera id.
     */
    boolean isEquivalentTo(Predicate2 other);

    boolean apply(T instance);

}
