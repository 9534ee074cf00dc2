/*
 * Binds the remove-profile confirmation dialog's confirm and cancel buttons by id. A missing id
 * fails in bind with NullPointerException, and a wrong view class fails with ClassCastException.
 */
package databinding

import android.view.View
import android.widget.Button
import ru.lifemart.android.R

class DialogConfirmationRemoveProfileBinding(
    val root: View,
    val confirmButton: Button,
    val cancelButton: Button,
) {

    companion object {
        fun bind(view: View) = DialogConfirmationRemoveProfileBinding(
            view,
            view.findViewById(R.id.confirm_button),
            view.findViewById(R.id.cancel_button),
        )
    }
}
