/*
 * Function object that logs each state and then forwards it to the wrapped consumer.
 */
package app.mvi

class StateSink<T>(
    private val origin: (T) -> Unit,
    private val log: (T) -> Unit
) : (T) -> Unit {

    fun dispatch(state: T) {
        log(state)
        origin(state)
    }

    override fun invoke(p1: T) {
        dispatch(p1)
    }
}
