/*
 * Binds the remove-address dialog's confirm and cancel buttons and its CloseButton. Each id is
 * looked up in the given view's subtree, and a missing one fails at bind with NullPointerException
 * rather than later.
 */
package databinding

import android.view.View
import android.widget.Button
import ru.lifemart.android.R
import ru.lifemart.android.view.component.CloseButton

class DialogRemoveAddressBinding(
    val root: View,
    val confirmButton: Button,
    val cancelButton: Button,
    val closeButton: CloseButton,
) {

    companion object {
        fun bind(view: View) = DialogRemoveAddressBinding(
            view,
            view.findViewById(R.id.confirm_button),
            view.findViewById(R.id.cancel_button),
            view.findViewById(R.id.close_button),
        )
    }
}
