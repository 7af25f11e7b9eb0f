/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers of one function compare equal.
 */
package com.gallevik.myfest

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class SettingsFragmentFunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to observers that also expose a function delegate, and the comparison uses those
     * delegates rather than identity.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
