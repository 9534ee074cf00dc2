/*
 * Shows one horizontal bar per story and animates them in turn. setStoriesCount and
 * setStoryDuration are called before start. A ValueAnimator fills the current bar, and its end
 * starts the next bar and calls onNext, or calls onComplete after the last bar. Each play, and
 * detaching from the window, stops the previous animator first.
 */
package ru.lifemart.android.view.component.stories

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.animation.doOnEnd

/** Полоски прогресса историй: текущая заполняется за [setStoryDuration], затем идёт следующая. */
class StoriesProgressView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()
        fun onPrevious()
        fun onComplete()
    }

    private val bars = mutableListOf<ProgressBar>()
    private var storyDuration = 0L
    private var listener: StoriesListener? = null
    private var animator: ValueAnimator? = null

    fun setStoriesCount(count: Int) {
        removeAllViews()
        bars.clear()
        repeat(count) {
            // Bars run from 0 to MAX, so the fill moves in a thousand small steps, and equal
            // weights split the width evenly.
            val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = MAX }
            addView(bar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            bars += bar
        }
    }

    fun setStoryDuration(duration: Long) {
        storyDuration = duration
    }

    fun setStoriesListener(storiesListener: StoriesListener) {
        listener = storiesListener
    }

    fun start() = play(0)

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    fun setCurrentStory(index: Int) {
        // Bars before index are shown full and the rest empty, then that bar plays. With four
        // bars, setCurrentStory(2) fills bars 0 and 1 and animates bar 2.
        bars.forEachIndexed { i, bar -> bar.progress = if (i < index) MAX else 0 }
        play(index)
    }

    private fun play(index: Int) {
        stop()
        // An index past the last bar only stops playback, and nothing new starts.
        val bar = bars.getOrNull(index) ?: return
        animator = ValueAnimator.ofInt(0, MAX).setDuration(storyDuration).apply {
            addUpdateListener { bar.progress = it.animatedValue as Int }
            doOnEnd {
                // The next bar starts before onNext is called, so the listener sees the new story
                // already playing.
                if (index + 1 < bars.size) {
                    play(index + 1)
                    listener?.onNext()
                } else {
                    listener?.onComplete()
                }
            }
            start()
        }
    }

    private fun stop() {
        // Listeners are removed before cancel, because cancel also reports an end, which would
        // otherwise advance to the next story.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val MAX = 1000
    }
}
