/*
 * Provides a singleton Int handler that discards its argument without effect.
 */
package com.brabevo.timeline

internal object NoOpIntLambdaC : (Int) -> Unit {
    override fun invoke(it: Int) {}
}
