/*
 * Provides a shared callback that accepts a Boolean and ignores it.
 */
package com.brabevo.timeline

internal object NoOpBooleanLambdaC : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {}
}
