package app.parsing

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

object TickerFlow {

    /** The ticker's current status: 0 ok, 1 log out, 2 log out when no token is held. */
    suspend fun awaitStatus(ticker: Flow<Int>): Int = ticker.first()

    /** Ticks every period, the first one period from now. */
    fun tickerFlow(period: Long, unit: TimeUnit): Flow<Unit> = flow {
        while (true) {
            delay(unit.toMillis(period))
            emit(Unit)
        }
    }
}
