/*
 * Sealed hierarchy of the input kinds a store can take: suspend-based sources, including one that
 * wraps a suspending function, a value source, and a suspending lambda source.
 */
package app.mvi

sealed class InputSource<out T> {

    sealed class SuspendSource<out T> : InputSource<T>() {

        class SuspendResultSource<out T> protected constructor() : SuspendSource<T>() {
            val value : Any? = null
            val result : if_.a_2<T>? = null
        }

        class FunctionSource<out T>(val func: suspend () -> T) : SuspendSource<T>()
    }

    class ValueSource protected constructor() : InputSource<Nothing>() {
        val value : Any? = null
    }

    /**
     * Typed as InputSource<Nothing>, so because T is covariant it fits a list of any input type.
     */
    class LambdaSource(val func: suspend () -> Unit) : InputSource<Nothing>()
}
