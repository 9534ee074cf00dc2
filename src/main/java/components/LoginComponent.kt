/*
 * Injects LoginFragment from three inputs that the builder must all receive: the app component, a
 * parent FragmentComponent, and a FragmentModule that gives the flow its own router. build()
 * throws IllegalStateException if any of them is missing.
 */
package components

import dagger.Component
import di.FragmentComponent
import login.LoginFragment
import modules.FragmentModule

@Component(dependencies = [AppComponent::class, FragmentComponent::class], modules = [FragmentModule::class])
interface LoginComponent {
    fun inject(fragment: LoginFragment)

    @Component.Builder
    interface Builder {
        fun dependencies(dependencies: AppComponent): Builder
        fun parent(parent: FragmentComponent): Builder
        fun fragmentModule(module: FragmentModule): Builder
        fun build(): LoginComponent
    }
}
