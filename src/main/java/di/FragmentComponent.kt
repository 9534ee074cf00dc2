/*
 * Injection target for TutorialFragment. AppComponent extends it, so the app component can act as
 * any fragment's parent component.
 */
package di

import tutorial.TutorialFragment

interface FragmentComponent {
    fun inject(fragment: TutorialFragment)
}
