/*
 * Builds Cicerone screen descriptions; each creator runs when navigation opens the screen, and the
 * key names the screen. Values go into the fragment's arguments through bundleOf, so
 * loginScreen(true, false) gives showNavBar=true and canSkip=false. bundleOf throws
 * IllegalArgumentException for value types that a Bundle cannot hold.
 */
package ru.lifemart.android

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import login.LoginFragment

/**
 * Экраны приложения. Экраны вне этого кода (вход, главный, баннеры, доставка, заказ) —
 * заглушки: пустой фрагмент с ключом экрана и переданными значениями в аргументах.
 */
object Screens {

    private fun placeholder(key: String, vararg values: Pair<String, Any>) =
        FragmentScreen(key) { Fragment().apply { arguments = bundleOf(*values) } }

    fun loginScreen(showNavBar: Boolean, canSkip: Boolean) =
        placeholder("login", "showNavBar" to showNavBar, "canSkip" to canSkip)

    fun mainScreen() = placeholder("main")

    fun bannersScreen() = placeholder("banners")

    fun deliveryScreen() = placeholder("delivery")

    fun orderScreen(showNavBar: Boolean, orderNumber: String) =
        placeholder("order", "showNavBar" to showNavBar, "orderNumber" to orderNumber)

    /**
     * The key is loginFlow whatever screen is passed; all four values go straight to
     * LoginFragment.create.
     */
    fun createScreen(screen: String, showNavBar: Boolean, canSkip: Boolean, sourceScreen: String) =
        FragmentScreen("loginFlow") { LoginFragment.create(screen, showNavBar, canSkip, sourceScreen) }
}
