/*
 * Tests elements of one type and compares itself with another test.
 */
package app.util.filter.predicate;

public interface Predicate<T> {

    boolean isEquivalentTo(Predicate other);

    boolean apply(T instance);

}
