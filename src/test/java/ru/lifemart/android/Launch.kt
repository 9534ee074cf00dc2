/*
 * Test helpers that start MainActivity and move the main looper's clock forward. Tests advance
 * time only through idleFor, directly or via settle.
 */
package ru.lifemart.android

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Starts the app as Robolectric launches an activity. Frames wait for the test's clock (one frame
 * each [idleFor]), so the tutorial's stories don't all run out while the activity is set up.
 */
fun launchMainActivity(): MainActivity {
    // The paused state is global Robolectric state, so it is set before the activity is built.
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
}

/** Lets posted work and the frames it asks for run, as after a user's action. */
fun settle() = repeat(2) { idleFor(20) }

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
