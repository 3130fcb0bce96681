/*
 * ViewModel that exposes a store's state LiveData and its effect and exception channels. The
 * action channel stays private, so actions come in only through dispatch.
 */
package app.mvi

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

class StoreViewModel<STATE : Any, ACTION : Any, EFFECT : Any> constructor(
        val states: LiveData<STATE>,
        effects: ReceiveChannel<EFFECT>,
        exceptions: ReceiveChannel<Throwable>,
        actions : SendChannel<ACTION>
) : ViewModel(){

    val effects: ReceiveChannel<EFFECT> = effects
    val exceptions: ReceiveChannel<Throwable> = exceptions
    private val actions: SendChannel<ACTION> = actions

    fun dispatch(action: ACTION) {
        // offer does not suspend, so this can be called from UI code, and its Boolean result is
        // not checked.
        actions.offer(action)
    }
}
