/*
 * Adds forEach to the three Android sparse collections, passing each key and value in index order,
 * which is ascending key order. Each captures the size before looping and throws
 * ConcurrentModificationException if the action changes it.
 */
package sparsearray

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import java.util.ConcurrentModificationException

inline fun <E> SparseArray<E>.forEach(action: (key: Int, value: E) -> Unit) {
    val size = this.size()
    if (size <= 0) return

    for (i in 0..size - 1) {
        // Only size changes are caught; overwriting an existing key's value leaves the size
        // unchanged.
        if (size != this.size()) throw ConcurrentModificationException()
        action(keyAt(i), valueAt(i))
    }
}

inline fun SparseBooleanArray.forEach(action: (key: Int, value: Boolean) -> Unit) {
    val size = this.size()
    if (size <= 0) return

    for (i in 0..size - 1) {
        if (size != this.size()) throw ConcurrentModificationException()
        action(keyAt(i), valueAt(i))
    }
}

inline fun SparseIntArray.forEach(action: (key: Int, value: Int) -> Unit) {
    val size = this.size()
    if (size <= 0) return

    for (i in 0..size - 1) {
        if (size != this.size()) throw ConcurrentModificationException()
        action(keyAt(i), valueAt(i))
    }
}
