/*
 * Hosts the order flow in its own navigation stack and opens one order screen for the order number
 * passed to Factory.create. onCreate first builds the Dagger component and injects the router and
 * navigator holder, then calls the base onCreate. On first creation only, it adds the order screen
 * to the flow's router. component() gives the built component to children and fails before
 * onCreate.
 */
package order

import base.BaseFragment
import di.ComponentHolder
import components.DaggerOrderComponent
import components.OrderComponent
import modules.FragmentModule
import android.os.Bundle
import ru.lifemart.android.Screens
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import javax.inject.Inject

class OrderFragment : BaseFragment(), ComponentHolder<OrderComponent> {

    @Inject
    lateinit var router: Router
    @Inject
    lateinit var holder: NavigatorHolder

    private var component: OrderComponent? = null

    private fun initComponent() {
        component = DaggerOrderComponent.builder()
            .dependencies(appDependencies())
            .parent(parentComponent())
            .fragmentModule(FragmentModule(this))
            .build().apply { inject(this@OrderFragment) }
    }

    override fun navigatorHolder(): NavigatorHolder = holder

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate, because reading the lateinit router or holder
        // earlier throws.
        initComponent()
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Without the argument, the order screen receives "".
            val orderNumber = requireArguments().getString(ARG_ORDER_NUMBER, "")
            // Uses navigateTo, which adds the order screen to the flow's stack rather than
            // replacing the stack with it.
            flowRouter().navigateTo(
                Screens.orderScreen(
                    true,
                    orderNumber
                )
            )
        }
    }

    override fun flowRouter() = router

    companion object Factory {

        private const val ARG_ORDER_NUMBER = "ru.goulash.liferolls.order_number"

        fun create(orderNumber: String): OrderFragment {
            return OrderFragment().apply {
                // A capacity of 1 fits the single entry stored here.
                arguments = Bundle(1).apply {
                    putString(ARG_ORDER_NUMBER, orderNumber)
                }
            }
        }
    }

    override fun component(): OrderComponent {
        return this.component!!
    }

}
