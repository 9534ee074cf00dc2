/*
 * Each module instance makes its own Cicerone, so a flow's router and navigator holder belong
 * together and stay apart from the app-wide ones. Commands sent on this router reach whatever
 * navigator the flow fragment sets in the holder.
 */
package modules

import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides

/** Свой Router и NavigatorHolder для флоу-фрагмента. */
@Module
class FragmentModule(val fragment: Fragment) {

    private val cicerone = Cicerone.create()

    @Provides
    fun router(): Router = cicerone.router

    @Provides
    fun navigatorHolder(): NavigatorHolder = cicerone.getNavigatorHolder()
}
