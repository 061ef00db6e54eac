/*
 * Wraps Date's millisecond constructor as an RxJava Function that maps each Long to a Date.
 */
package com.brabevo.timeline

import io.reactivex.functions.Function
import java.util.Date

internal object LongToDateFunction : Function<Long, Date> {
    override fun apply(it: Long): Date = Date(it)
}
