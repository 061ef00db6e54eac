package com.cm.timeline.timeline

// Orders map entries by their numeric value
internal class EntryValueComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Both entries must hold Number values; toInt truncates, so 2.9 equals 2.1.
        return compareValues(
            ((o1 as Map.Entry<*, *>).value as Number).toInt(),
            ((o2 as Map.Entry<*, *>).value as Number).toInt()
        )
    }
}
