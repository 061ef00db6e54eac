/*
 * Provides an RxJava Predicate that passes only Longs above zero, so zero and negatives fail.
 */
package com.brabevo.timeline

import io.reactivex.functions.Predicate

internal object PositiveLongPredicate : Predicate<Long> {
    override fun test(it: Long): Boolean = it > 0L
}
