/*
 * Launches MainActivity and checks that the title of the tutorial's first page is what the user
 * sees at start.
 */
package ru.lifemart.android

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTutorialFirstPage() {
        val activity = launchMainActivity()

        assertEquals("Вкусная еда с доставкой", activity.findViewById<TextView>(R.id.tv_onboarding_title).text.toString())
    }
}
