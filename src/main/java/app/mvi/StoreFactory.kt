/*
 * Factory for the parts of a store pipeline: logging channels for actions, effects, exceptions and
 * commands, a logging state sink, and lambdas that adapt the V1 execution strategies to plain
 * function types. The debug flag is read each time a logger from debugLogger runs, so changing it
 * later also affects loggers that already exist.
 */
package app.mvi

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

object StoreFactory {

    var isDebugEnabled = false

    fun debugLogger(featureName: String): (Any?) -> Unit = {
        if (isDebugEnabled) {
            // A null message is logged as an empty string, with the feature name used as the log
            // tag.
            Log.d(featureName, (it ?: "").toString())
        }
    }

    /**
     * The channel is conflated, so it keeps only the latest unreceived action and a send never
     * suspends. The log line is written before the element reaches the channel, even if a later
     * element then replaces it.
     */
    fun <ACTION : Any> actionLogger(log: (String) -> Unit): Channel<ACTION> =
        LoggingStore(Channel<ACTION>(Channel.CONFLATED)) { log("Action:    $it") }

    fun <EFFECT> effectLogger(log: (String) -> Unit): Channel<EFFECT> =
        LoggingStore(Channel<EFFECT>(Channel.CONFLATED)) { log("Effect:    $it") }

    fun exceptionLogger(log: (String) -> Unit): Channel<Throwable> =
        LoggingStore(Channel<Throwable>(Channel.CONFLATED)) { log("Exception: $it") }

    fun <ACTION> commandLogger(log: (String) -> Unit): Channel<Command<out Any, ACTION>> =
        LoggingStore(Channel<Command<out Any, ACTION>>(Channel.CONFLATED)) {
            // A null command is logged as the prefix followed by an empty string.
            log("Command:   ${it?.toString() ?: ""}")
        }

    /**
     * Each state is logged with its prefix before sendState receives it.
     */
    fun <STATE> stateSink(
        sendState: (STATE) -> Unit,
        log: (String) -> Unit
    ): (STATE) -> Unit = StateSink(
        origin = sendState,
        log = { log("State:     $it") }
    )

    /**
     * The strategy is returned as a suspending function value, so the caller chooses the coroutine
     * it runs in.
     */
    fun <ACTION> commandProcessorStrategy():
        (suspend (
        ReceiveChannel<Command<out Any, ACTION>>,
        SendChannel<ACTION>,
        SendChannel<Throwable>,
        suspend (Command<out Any, ACTION>) -> ACTION) -> Unit) =
        { commands, actions, exceptions, processor ->
            CommandProcessorExecutionStrategyV1(
                commands,
                actions,
                exceptions,
                processor
            )
        }

    fun <STATE, ACTION, EFFECT> businessLogicStrategy(): (
        suspend (
        ReceiveChannel<ACTION>,
        SendChannel<Triple<STATE, Command<out Any, ACTION>, EFFECT?>>,
        STATE,
        (STATE, ACTION) -> Triple<STATE, Command<out Any, ACTION>, EFFECT?>
        ) -> Unit
        ) =
        { actions, results, state, reducer ->
            BusinessLogicExecutionStrategyV1(
                actions,
                results,
                state,
                reducer
            )
        }

    fun <STATE, ACTION, EFFECT> resultDeliveryStrategy():
        (suspend (
        CoroutineDispatcher,
        ReceiveChannel<Triple<STATE, Command<out Any, ACTION>, EFFECT>>,
        (STATE) -> Unit,
        SendChannel<EFFECT>,
        SendChannel<Command<out Any, ACTION>>
        ) -> Unit) =
        { dispatcher, actions, log, effects, commands ->
            BusinessLogicResultDeliveryStrategyV1(
                dispatcher,
                actions,
                log,
                effects,
                commands
            )
        }

    /**
     * A rendezvous channel has no buffer, so each send suspends until a receiver takes the result.
     */
    fun <STATE, ACTION, EFFECT> stateSource():
        Channel<Triple<STATE, Command<out Any, ACTION>, EFFECT?>> =
        Channel(Channel.RENDEZVOUS)
}
