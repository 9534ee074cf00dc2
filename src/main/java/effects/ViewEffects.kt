/*
 * Press feedback that works through a view's touch listener, replacing any touch listener set
 * before.
 */
package effects

import android.view.MotionEvent
import android.view.View

object ViewEffects {

    /** Вид тускнеет, пока нажат, и выполняет [action] при отпускании; касание не поглощается. */
    fun addFeedback(view: View, action: () -> Unit) {
        view.setOnTouchListener { pressed, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> pressed.alpha = 0.5f
                // Runs on any release, even one outside the view's bounds. Because this listener
                // returns false, up events arrive only if the view consumes the down event itself,
                // for example by being clickable.
                MotionEvent.ACTION_UP -> {
                    pressed.alpha = 1f
                    action()
                }
                MotionEvent.ACTION_CANCEL -> pressed.alpha = 1f
            }
            false
        }
    }
}
