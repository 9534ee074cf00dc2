/*
 * hide makes the dialog window invisible but keeps both the dialog and the fragment; if there is
 * no dialog yet, it does nothing.
 */
package base

/** Модальное окно, которое можно скрыть, не закрывая. */
open class BaseModalDialog : BaseDialogFragment() {

    fun hide() {
        dialog?.hide()
    }
}
