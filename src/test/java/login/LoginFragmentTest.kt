/*
 * Drives the login flow inside a launched MainActivity. logIn pushes a login screen through the
 * app's router, then answers it as the login screen would, by posting a result bundle on the
 * LoginFragment's result manager. The tests then read three things: which fragment is on top of
 * R.id.container, the analytics lines logged under AnalyticsUtility.TAG, and the result the flow
 * posts back to its caller. JUnit makes a new instance for each test, so every test launches its
 * own activity and starts from the tutorial.
 */
package login

import analytics.AnalyticsUtility
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import ru.lifemart.android.App
import ru.lifemart.android.R
import ru.lifemart.android.Screens
import ru.lifemart.android.settle
import ru.lifemart.android.launchMainActivity
import tutorial.TutorialFragment
import user.LoginType

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    private val activity = launchMainActivity()

    private fun screenOnTop(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!

    /** Opens the login flow as the tutorial does and answers it as the login screen would. */
    private fun logIn(screen: String, result: Bundle?): LoginFragment {
        (activity.application as App).component().cicerone().router
            .navigateTo(Screens.createScreen(screen, true, false, "cart"))
        // settle runs the router's transaction, so the LoginFragment is on top before the cast
        // below. The "cart" passed above comes back as source=cart in the logged lines.
        settle()
        val login = screenOnTop() as LoginFragment
        if (result != null) {
            // Posting under the SmsFragment request key finishes the flow as the login screen
            // would. With a null result nothing is posted and the flow stays open.
            login.resultFragmentManager().setFragmentResult("ru.goulash.liferolls.SmsFragment.REQUEST_KEY", result)
            settle()
        }
        return login
    }

    /**
     * ShadowLog keeps every Log call made during the test, so this gives the analytics messages in
     * the order they were logged.
     */
    private fun loginLogs() = ShadowLog.getLogsForTag(AnalyticsUtility.TAG).map { it.msg }

    @Test
    fun loginScreenOpensInFlowContainer() {
        val login = logIn("main", null)
        val loginScreen = login.childFragmentManager.findFragmentById(R.id.container)!!

        assertEquals("login", loginScreen.tag)
        // These values match the true and false that logIn passes to Screens.createScreen.
        assertEquals(true, loginScreen.requireArguments().getBoolean("showNavBar"))
        assertEquals(false, loginScreen.requireArguments().getBoolean("canSkip"))
    }

    @Test
    fun smsResultForMainOpensMainAndTracksLogin() {
        logIn(
            "main",
            bundleOf(
                "ru.goulash.liferolls.SmsFragment.RESULT_IS_SKIPPED" to false,
                "ru.goulash.liferolls.SmsFragment.RESULT_LOGIN_TYPE" to LoginType.WhatsApp,
            ),
        )

        assertEquals("main", screenOnTop().tag)
        assertEquals(listOf("login method=WHATSAPP source=cart"), loginLogs())
    }

    @Test
    fun resultWithoutLoginTypeTracksPhoneBelowApi33() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field, so the finally block restores it even if logIn throws;
        // otherwise later tests in the same process would see 32. The tracking has already
        // happened inside logIn's settle, so restoring before the assertion is fine.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            logIn("main", bundleOf("ru.goulash.liferolls.SmsFragment.RESULT_IS_SKIPPED" to false))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }

        assertEquals(listOf("login method=PHONE source=cart"), loginLogs())
    }

    @Test
    fun skippedResultForUnlistedScreenGoesBackToCaller() {
        var returnedScreen: String? = null
        // The flow's answer to its caller arrives on the activity's manager under this request
        // key, and the screen name is read from ARG_SCREEN.
        activity.supportFragmentManager.setFragmentResultListener(
            "ru.goulash.liferolls.LoginFlowFragment.REQUEST_KEY", activity
        ) { _, result -> returnedScreen = result.getString("ru.goulash.liferolls.LoginFlowFragment.ARG_SCREEN") }

        logIn("cart", bundleOf("ru.goulash.liferolls.SmsFragment.RESULT_IS_SKIPPED" to true))

        assertEquals("cart", returnedScreen)
        // A skipped flow returns to its caller, so the tutorial it was opened over is back on top
        // and no login is tracked.
        assertTrue(screenOnTop() is TutorialFragment)
        assertEquals(emptyList<String>(), loginLogs())
    }
}
