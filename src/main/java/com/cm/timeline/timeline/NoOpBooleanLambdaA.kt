/*
 * Provides a shared callback that receives a Boolean and ignores it.
 */
package com.cm.timeline.timeline

internal object NoOpBooleanLambdaA : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {}
}
