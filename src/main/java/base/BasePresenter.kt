/*
 * Presenter base with empty lifecycle hooks; BaseFragment calls detach from onDestroyView.
 */
package base

/** Презентер экрана: фрагмент подключает его к виду и отключает, когда вид уничтожен. */
open class BasePresenter {

    open fun attach() {}

    open fun detach() {}
}
