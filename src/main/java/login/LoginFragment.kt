/*
 * Hosts the login flow inside its own navigation stack and reacts to the SMS step's result.
 * onCreate builds a Dagger component that injects the router, navigator holder and analytics
 * helper. On first creation it opens the login screen as the flow's root, then listens for results
 * sent under SMS_REQUEST_KEY. When a result arrives, handleFragmentResult moves the parent router
 * to the screen named by ARG_SCREEN, then handleSmsResult logs the login method unless the step
 * was skipped. Callers build the fragment through Factory.create, which fills every argument key
 * it reads.
 */
package login

import base.BaseFragment
import di.ComponentHolder
import components.DaggerLoginComponent
import components.LoginComponent
import modules.FragmentModule
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import user.LoginType
import ru.lifemart.android.Screens
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import analytics.AnalyticsUtility
import analytics.AuthMethod
import javax.inject.Inject

class LoginFragment : BaseFragment(), ComponentHolder<LoginComponent> {

    @Inject
    lateinit var router: Router
    @Inject
    lateinit var holder: NavigatorHolder
    @Inject
    lateinit var analyticsUtility: AnalyticsUtility

    private var component: LoginComponent? = null

    /**
     * Builds the component from the app dependencies and the parent component, then injects this
     * fragment so the three lateinit fields get their values.
     */
    private fun initComponent() {
        component = DaggerLoginComponent.builder()
            .dependencies(appDependencies())
            .parent(parentComponent())
            .fragmentModule(FragmentModule(this))
            .build().apply { inject(this@LoginFragment) }
    }

    override fun navigatorHolder(): NavigatorHolder = holder

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the lateinit fields and component() are ready for the base
        // class and for the code below; reading them before injection throws.
        initComponent()
        super.onCreate(savedInstanceState)
        // Only on first creation, so a recreated fragment does not push a second login root.
        if (savedInstanceState == null) {
            // Missing arguments fall back to showing the nav bar (true) and not allowing a skip
            // (false).
            flowRouter().newRootScreen(
                Screens.loginScreen(
                    requireArguments().getBoolean(ARG_SHOW_NAV_BAR, true),
                    requireArguments().getBoolean(ARG_CAN_SKIP, false)
                )
            )
        }

        // Registering with this as lifecycle owner ties the listener to the fragment's lifecycle,
        // so results are only delivered while it is active.
        resultFragmentManager().setFragmentResultListener(
            SMS_REQUEST_KEY, this
        ) { requestKey, result -> handleFragmentResult(requestKey, result) }
    }

    override fun handleTouchEvent(event: MotionEvent) {}

    override fun flowRouter() = router

    private fun handleFragmentResult(requestKey: String, bundle: Bundle) {
        println("setFragmentResultListener SmsFragment")
        // A missing ARG_SCREEN gives "", which falls to else. For example, create("cart", …) sends
        // a bundle holding "cart" under REQUEST_KEY and closes the flow.
        when (val screen = requireArguments().getString(ARG_SCREEN, "")) {
            "main" -> {
                parentRouter().replaceScreen(Screens.mainScreen())
            }
            "banners" -> {
                parentRouter().replaceScreen(Screens.bannersScreen())
            }
            "delivery" -> {
                // Unlike the two replaceScreen cases, this clears the parent stack and makes
                // delivery its only screen.
                parentRouter().newRootScreen(Screens.deliveryScreen())
            }
            else -> {
                setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(ARG_SCREEN to screen)
                )
                parentRouter().exit()
            }
        }
        // Runs after the navigation call whichever branch was taken.
        handleSmsResult(bundle)
    }

    private fun handleSmsResult(smsFragmentResultBundle: Bundle) {
        // A missing flag defaults to true, so a result without it is treated as skipped and
        // nothing is tracked.
        val isSkipped = smsFragmentResultBundle.getBoolean(SMS_RESULT_IS_SKIPPED, true)
        if (isSkipped) return
        val sourceScreen = requireArguments().getString(ARG_SOURCE_SCREEN, "")
        val loginType: LoginType? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A missing value gives null, which mapLoginType turns into PHONE.
                smsFragmentResultBundle.getSerializable(SMS_RESULT_LOGIN_TYPE, LoginType::class.java)
            } else {
                @Suppress("DEPRECATION")
                smsFragmentResultBundle.getSerializable(SMS_RESULT_LOGIN_TYPE) as LoginType?
            }
        val authMethod = mapLoginType(loginType)
        analyticsUtility.trackLogin(authMethod, sourceScreen)
    }

    private fun mapLoginType(loginType: LoginType?): AuthMethod {
        return when (loginType) {
            LoginType.SMS -> AuthMethod.SMS
            LoginType.WhatsApp -> AuthMethod.WHATSAPP
            LoginType.WhatsAppSms -> AuthMethod.WHATSAPP_SMS
            LoginType.Telegram -> AuthMethod.TELEGRAM
            else -> AuthMethod.PHONE
        }
    }

    companion object Factory {

        /**
         * Key of the result this fragment sends back to the caller in the else branch; the
         * listener on the other side must use the same string.
         */
        private const val REQUEST_KEY = "ru.goulash.liferolls.LoginFlowFragment.REQUEST_KEY"
        private const val ARG_SCREEN = "ru.goulash.liferolls.LoginFlowFragment.ARG_SCREEN"
        private const val ARG_SHOW_NAV_BAR = "ru.goulash.liferolls.extra.ARG_SHOW_NAV_BAR"
        private const val ARG_CAN_SKIP = "ru.goulash.liferolls.extra.ARG_CAN_SKIP"
        private const val ARG_SOURCE_SCREEN = "ru.goulash.liferolls.extra.ARG_SOURCE_SCREEN"

        /**
         * These three keys must match the ones the SMS step uses when it sends its result, or the
         * result is never seen or reads as skipped.
         */
        private const val SMS_REQUEST_KEY = "ru.goulash.liferolls.SmsFragment.REQUEST_KEY"
        private const val SMS_RESULT_IS_SKIPPED = "ru.goulash.liferolls.SmsFragment.RESULT_IS_SKIPPED"
        private const val SMS_RESULT_LOGIN_TYPE = "ru.goulash.liferolls.SmsFragment.RESULT_LOGIN_TYPE"

        /**
         * @param screen - экран, на котором вызывается, нужно вернуться при возврате из [LoginFragment]
         * @param showNavBar - показывать ли навигационный бар
         * @param canSkip - можно ли пропустить вход
         * @param sourceScreen - экран-источник навигации для аналитики
         */
        fun create(screen: String, showNavBar: Boolean, canSkip: Boolean, sourceScreen: String): LoginFragment {
            return LoginFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SCREEN, screen)
                    putBoolean(ARG_SHOW_NAV_BAR, showNavBar)
                    putBoolean(ARG_CAN_SKIP, canSkip)
                    putString(ARG_SOURCE_SCREEN, sourceScreen)
                }
            }
        }
    }

    /**
     * Throws a NullPointerException if called before onCreate has run initComponent.
     */
    override fun component(): LoginComponent {
        return this.component!!
    }

}
