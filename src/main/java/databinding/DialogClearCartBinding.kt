/*
 * Holds the clear-cart dialog's buttons, looked up by id. bind throws NullPointerException if an
 * id is missing, because null reaches a non-null parameter.
 */
package databinding

import android.view.View
import android.widget.Button
import ru.lifemart.android.R

class DialogClearCartBinding(
    val root: View,
    val confirmButton: Button,
    val cancelButton: Button,
) {

    companion object {
        fun bind(view: View) = DialogClearCartBinding(
            view,
            view.findViewById(R.id.confirm_button),
            view.findViewById(R.id.cancel_button),
        )
    }
}
