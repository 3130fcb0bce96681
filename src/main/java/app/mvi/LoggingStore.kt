package app.mvi

import kotlinx.coroutines.channels.Channel

/**
 * Decorator whose only purpose is to log all messages
 */
internal class LoggingStore<E>(private val origin: Channel<E>, private val log: (E) -> Unit) :
    Channel<E> by origin {

    /**
     * The element is logged before delegating, so a rejected offer is still logged. Other send
     * methods are delegated without logging.
     */
    override fun offer(element: E): Boolean {
        log(element)
        return origin.offer(element)
    }

    override suspend fun send(element: E) {
        log(element)
        origin.send(element)
    }
}
