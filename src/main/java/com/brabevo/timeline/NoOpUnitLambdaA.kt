/*
 * Provides a shared no-argument callback that does nothing when invoked.
 */
package com.brabevo.timeline

internal object NoOpUnitLambdaA : () -> Unit {
    override fun invoke() {}
}
