/*
 * Hosts app-level navigation in its container layout. The first launch opens the tutorial as the
 * root screen; after a recreation, the fragment manager restores its own fragments. The navigator
 * is attached only while the activity is resumed, and Cicerone keeps commands sent before that,
 * such as the newRootScreen from onCreate.
 */
package ru.lifemart.android

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import tutorial.TutorialFragment

class MainActivity : FragmentActivity(R.layout.layout_container) {

    /**
     * Read through the app component on every use, but the lazy component returns the same
     * Cicerone each time.
     */
    private val cicerone get() = (application as App).component().cicerone()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            cicerone.router.newRootScreen(
                FragmentScreen { TutorialFragment.newInstance(hasReferralProgram = true, hasBonusProgram = true) }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        cicerone.getNavigatorHolder().setNavigator(AppNavigator(this, R.id.container))
    }

    override fun onPause() {
        cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }
}
