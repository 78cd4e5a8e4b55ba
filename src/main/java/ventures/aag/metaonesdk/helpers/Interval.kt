package ventures.aag.metaonesdk.helpers

import android.os.Handler
import android.os.Looper

/**
 * Runs action on the main thread after delay ms, then every period ms until stop().
 */
class Interval(private val delay: Long, private val period: Long, private val action: () -> Unit) {
    /**
     * The main looper, so action always runs on the main thread whichever thread calls start().
     */
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            // The next tick is queued before the action runs, so an action that calls stop() ends it.
            handler.postDelayed(this, period)
            action()
        }
    }

    fun start() {
        handler.postDelayed(tick, delay)
    }

    fun stop() {
        // Removes every queued tick, also when start() ran more than once.
        handler.removeCallbacks(tick)
    }
}
