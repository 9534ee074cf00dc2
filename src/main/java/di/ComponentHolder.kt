/*
 * Implemented by objects that own a Dagger component; BaseFragment finds components by scanning
 * parent fragments and the application for it.
 */
package di

interface ComponentHolder<T> {
    fun component(): T
}
