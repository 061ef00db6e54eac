/*
 * Single-method callback that receives one item, such as a tapped hotspot.
 */
package app.common.consumer;

public interface ItemConsumer<T> {
    void accept(T item);
}
