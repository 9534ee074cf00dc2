/*
 * Provides the app's single Cicerone and its router. The instance is created once per module, so
 * everything injected from one component shares it.
 */
package modules

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides

@Module
class AppModule {

    private val cicerone = Cicerone.create()

    @Provides
    fun cicerone(): Cicerone<Router> = cicerone

    @Provides
    fun router(): Router = cicerone.router
}
