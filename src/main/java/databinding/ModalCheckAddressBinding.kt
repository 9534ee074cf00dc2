/*
 * Binds the address check modal's two texts and two buttons by id. All four must exist under the
 * given view, or bind throws NullPointerException.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.lifemart.android.R

class ModalCheckAddressBinding(
    val root: View,
    val addressText: TextView,
    val titleText: TextView,
    val confirmButton: Button,
    val cancelButton: Button,
) {

    companion object {
        fun bind(view: View) = ModalCheckAddressBinding(
            view,
            view.findViewById(R.id.address_text),
            view.findViewById(R.id.title_text),
            view.findViewById(R.id.confirm_button),
            view.findViewById(R.id.cancel_button),
        )
    }
}
