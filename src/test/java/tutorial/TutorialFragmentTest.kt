/*
 * Checks the onboarding tutorial that MainActivity opens at launch: its page count, title
 * colouring, back handling and tap zones on the pager. It also checks the three ways the tutorial
 * hands over to the login flow: skip, next on the last page, and the stories running out. binding
 * re-binds the fragment on top of R.id.container on every call, so it follows a new root screen.
 * Time moves only through idleFor, since launchMainActivity pauses the frame clock.
 */
package tutorial

import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.terrakok.cicerone.androidx.FragmentScreen
import databinding.FragmentTutorialFlowBinding
import login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lifemart.android.App
import ru.lifemart.android.MainActivity
import ru.lifemart.android.R
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.idleFor
import ru.lifemart.android.launchMainActivity
import ru.lifemart.android.settle

@RunWith(RobolectricTestRunner::class)
class TutorialFragmentTest {

    private val activity = launchMainActivity()

    private fun binding() = FragmentTutorialFlowBinding.bind(
        activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    )

    private fun assertLoginFlowOpened() {
        settle()
        // Every way out of the tutorial opens a LoginFragment whose source screen argument is
        // LaunchFragment's canonical name.
        val login = activity.supportFragmentManager.findFragmentById(R.id.container) as LoginFragment
        assertEquals(
            LaunchFragment::class.java.canonicalName,
            login.requireArguments().getString("ru.goulash.liferolls.extra.ARG_SOURCE_SCREEN"),
        )
    }

    private fun tap(x: Float) {
        // A down and an up at the same point, with event time 0, make a tap at height 100. An x of
        // 10 lands in the left zone and 300 in the right one.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            binding().pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
        }
    }

    @Test
    fun pagesFollowTheProgramFlags() {
        // The default launch shows five pages; turning both program flags off drops two of them.
        assertEquals(5, binding().pager.adapter!!.count)

        (activity.application as App).component().cicerone().router.newRootScreen(
            FragmentScreen { TutorialFragment.newInstance(hasReferralProgram = false, hasBonusProgram = false) }
        )
        settle()
        assertEquals(3, binding().pager.adapter!!.count)
    }

    @Test
    fun titleColoursItsSecondPartGreen() {
        val title = binding().pager.findViewById<TextView>(R.id.tv_onboarding_title).text as SpannedString
        // single() fails unless exactly one colour span exists, and that span has to cover the
        // title's last two words.
        val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()

        assertEquals(ContextCompat.getColor(activity, R.color.green), span.foregroundColor)
        assertEquals("с доставкой", title.substring(title.getSpanStart(span), title.getSpanEnd(span)))
    }

    @Test
    fun backPressStaysOnTutorial() {
        activity.onBackPressedDispatcher.onBackPressed()

        // The back press is consumed: the activity keeps running and the pager still has its five
        // pages.
        assertFalse(activity.isFinishing)
        assertEquals(5, binding().pager.adapter!!.count)
    }

    @Test
    fun skipOpensLoginFlow() {
        binding().skip.performClick()
        assertLoginFlowOpened()
    }

    @Test
    fun nextOnLastPageOpensLoginFlow() {
        binding().next.performClick()
        assertEquals(1, binding().pager.currentItem)
        // Index 4 is the last of the five pages, so the next click there leaves the tutorial.
        binding().pager.currentItem = 4
        binding().next.performClick()
        assertLoginFlowOpened()
    }

    @Test
    fun storiesRunningOutOpenLoginFlow() {
        // A story's animation takes its start time from the frame after it starts.
        repeat(4) {
            // Each 10 s lets the current story run out and the pager move on by one page, from 0
            // up to 4.
            idleFor(10_000)
            assertEquals(it + 1, binding().pager.currentItem)
            idleFor(20)
        }
        // When the last story runs out, the login flow opens instead of a page turning.
        idleFor(10_000)
        assertLoginFlowOpened()
    }

    @Test
    fun tapZonesTurnPages() {
        // A left tap on the first page has no earlier page to go to, so the pager stays at 0.
        tap(10f)
        assertEquals(0, binding().pager.currentItem)
        tap(300f)
        assertEquals(1, binding().pager.currentItem)
        tap(10f)
        assertEquals(0, binding().pager.currentItem)
    }
}
