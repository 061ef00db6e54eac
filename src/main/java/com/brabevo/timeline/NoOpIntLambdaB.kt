/*
 * Provides another stateless Int callback whose invocation has no effect.
 */
package com.brabevo.timeline

internal object NoOpIntLambdaB : (Int) -> Unit {
    override fun invoke(it: Int) {}
}
