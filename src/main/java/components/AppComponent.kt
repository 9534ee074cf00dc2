/*
 * App-level Dagger component built from AppModule. It also serves as the FragmentComponent that
 * fragments fall back to, and it hands out the shared Cicerone and AnalyticsUtility.
 */
package components

import analytics.AnalyticsUtility
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import dagger.Component
import di.FragmentComponent
import modules.AppModule

/** Компонент приложения: общий Cicerone и аналитика для флоу. */
@Component(modules = [AppModule::class])
interface AppComponent : FragmentComponent {
    fun cicerone(): Cicerone<Router>
    fun analyticsUtility(): AnalyticsUtility
}
