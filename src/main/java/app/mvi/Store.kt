/*
 * Holds an initial state and its input sources. A store is built either through a builder lambda
 * that fills a mutable source list, or directly from one suspending function.
 */
package app.mvi

class Store<STATE, INPUT>(
    val state: STATE,
    sources: List<InputSource<INPUT>>
){

    val sources: List<InputSource<INPUT>> = sources

    companion object StoreBuilder {

        /**
         * Runs the builder lambda on a fresh Builder and then builds, so the sources added inside
         * the lambda end up in the store.
         */
        fun <STATE, INPUT> create(
            state: STATE,
            builder: Builder<out STATE, INPUT>.() -> Unit
        ): Store<STATE, INPUT> =
            Builder<STATE, INPUT>(state).apply(builder).build()

        fun <STATE, INPUT> createFromSource(
            state: STATE,
            source: suspend () -> INPUT
        ): Store<STATE, INPUT> =
            Store(
                state = state,
                sources = listOf( InputSource.SuspendSource.FunctionSource(source))
            )
    }

    class Builder<STATE, INPUT>(
        val state: STATE,
        val sources: MutableList<InputSource<INPUT>> = mutableListOf()
    ) {

        /**
         * Passes its own list to the store as it is, without copying it.
         */
        fun build() = Store(
            state = state,
            sources = sources
        )
    }
}
