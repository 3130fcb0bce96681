/*
 * Holds three suspending callbacks: a state handler, an effect handler and an action source.
 */
package app.mvi

class StoreProcessor<STATE : Any, ACTION : Any, EFFECT : Any>(
        val showState: suspend (STATE) -> ACTION,
        val showEffect: suspend (EFFECT) -> Any?,
        val source : suspend () -> ACTION)
