/*
 * Pushes an OrderFragment for order "A-42" through the app's router on a launched activity. After
 * settling, it checks that the fragment hosts its own screen in its child manager's
 * R.id.container, tagged "order" and carrying the number as its orderNumber argument.
 */
package order

import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lifemart.android.App
import ru.lifemart.android.R
import ru.lifemart.android.settle
import ru.lifemart.android.launchMainActivity

@RunWith(RobolectricTestRunner::class)
class OrderFragmentTest {

    @Test
    fun orderFlowShowsOrderScreenForItsNumber() {
        val activity = launchMainActivity()
        (activity.application as App).component().cicerone().router
            .navigateTo(FragmentScreen { OrderFragment.create("A-42") })
        settle()

        val order = activity.supportFragmentManager.findFragmentById(R.id.container) as OrderFragment
        val orderScreen = order.childFragmentManager.findFragmentById(R.id.container)!!
        assertEquals("order", orderScreen.tag)
        assertEquals("A-42", orderScreen.requireArguments().getString("orderNumber"))
    }
}
