/*
 * Source-only int constants naming the two filter groups, camera and event type, used as storage
 * and SparseArray keys.
 */
package app.feed.filter.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FilterType {
    int TYPE_CAMERA = 0x000;

    int TYPE_EVENT = 0x001;
}
