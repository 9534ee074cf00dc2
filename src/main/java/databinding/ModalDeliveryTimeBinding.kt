/*
 * Binds the delivery time modal: the time and description texts and a single OK button, each
 * looked up by id under the given view.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.lifemart.android.R

class ModalDeliveryTimeBinding(
    val root: View,
    val timeText: TextView,
    val descriptionText: TextView,
    val okButton: Button,
) {

    companion object {
        fun bind(view: View) = ModalDeliveryTimeBinding(
            view,
            view.findViewById(R.id.time_text),
            view.findViewById(R.id.description_text),
            view.findViewById(R.id.ok_button),
        )
    }
}
