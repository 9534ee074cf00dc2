/*
 * Base for screens and flow containers. It inflates a layout, finds Dagger components by walking
 * up the fragment tree to the application, and resolves the Cicerone router to use. A flow
 * fragment overrides navigatorHolder and flowRouter. Its navigator, bound to the child fragment
 * manager, is attached only between onResume and onPause, and its children reach its router
 * through parentRouter.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import components.AppComponent
import di.ComponentHolder
import di.FragmentComponent
import ru.lifemart.android.R

/** Базовый фрагмент: разметка, навигатор своего контейнера, компоненты Dagger и кнопка «Назад». */
open class BaseFragment : Fragment() {

    protected val presenter = BasePresenter()

    /** Включённый колбэк перехватывает «Назад», пока фрагмент на экране. */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {}
    }

    open fun getLayoutId(): Int = R.layout.layout_container

    open fun navigatorHolder(): NavigatorHolder? = null

    open fun flowRouter(): Router = parentRouter()

    open fun handleTouchEvent(event: MotionEvent) {}

    /**
     * Asks the parent for its flowRouter, which by default asks its own parent, so the call climbs
     * until a flow fragment overrides flowRouter; at the top it ends at the app-wide Cicerone
     * router.
     */
    fun parentRouter(): Router =
        (parentFragment as? BaseFragment)?.flowRouter() ?: appDependencies().cicerone().router

    fun resultFragmentManager(): FragmentManager = childFragmentManager

    fun setBackPressEnabled(enabled: Boolean) {
        backPressCallback.isEnabled = !enabled
    }

    /** Компонент ближайшего [ComponentHolder] среди родительских фрагментов, затем приложения. */
    fun <T> getComponent(type: Class<T>): T =
        (generateSequence(parentFragment) { it.parentFragment } + sequenceOf(requireActivity().application))
            .filterIsInstance<ComponentHolder<*>>()
            .map { it.component() }
            .filterIsInstance(type)
            .first()

    /**
     * getComponent checks parent fragments nearest first, then the application, and first() throws
     * NoSuchElementException if no holder offers the type. Because AppComponent extends
     * FragmentComponent, parentComponent falls back to the app component when no parent holds one.
     */
    fun appDependencies(): AppComponent = getComponent(AppComponent::class.java)

    fun parentComponent(): FragmentComponent = getComponent(FragmentComponent::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback acts only while the
        // fragment is at least started and is dropped when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onResume() {
        super.onResume()
        // A new navigator on each resume binds the flow's holder to this fragment's child fragment
        // manager; Cicerone holds commands sent while paused until then.
        navigatorHolder()?.setNavigator(AppNavigator(requireActivity(), R.id.container, childFragmentManager))
    }

    override fun onPause() {
        navigatorHolder()?.removeNavigator()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }
}
