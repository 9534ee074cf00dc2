/*
 * Shows the expected delivery time with an icon and a description, and posts true to the parent
 * fragment manager when OK is pressed. newInstance stores the delivery mode ordinal, date, time
 * and display time zone under file-level keys. onViewCreated reads them back and builds a
 * DeliveryInfo, which formats the time and supplies the icon. The description text is chosen from
 * the type that DeliveryInfo reports.
 */
package app.checkout

import base.BaseModalDialog
import base.viewBinding
import databinding.ModalDeliveryTimeBinding
import android.os.Bundle
import android.view.View
import androidx.core.widget.TextViewCompat
import delivery.DeliveryStatus.DeliveryMode
import deliveryinfo.DeliveryInfo
import ru.lifemart.android.R
import java.util.Date

class DeliveryTimeModal : BaseModalDialog() {

    private val binding: ModalDeliveryTimeBinding by viewBinding(ModalDeliveryTimeBinding::bind)

    companion object Factory {

        fun newInstance(
            deliveryTypeOrdinal: Int,
            deliveryDate: Date?,
            deliveryTime: Int?,
            displayTimeZone: String?,
        ): DeliveryTimeModal {
            return DeliveryTimeModal().apply {
                arguments = Bundle(4).apply {
                    putInt(ARG_INFO_TYPE, deliveryTypeOrdinal)
                    putSerializable(ARG_DELIVERY_DATE, deliveryDate)
                    // A null time is stored as 0, so the dialog cannot tell a missing time from 0.
                    putInt(ARG_DELIVERY_TIME, deliveryTime ?: 0)
                    // This literal key is repeated in onViewCreated, and both must match.
                    putString("display_time_zone", displayTimeZone)
                }
            }
        }
    }

    private fun getDeliveryInfoText(type: DeliveryInfo.DeliveryType): String {
        // The when is an expression with no else, so it covers every DeliveryType. SELF_REGULAR
        // puts the self-delivery text and a blank line before the regular text, and UNKNOWN gives
        // an empty description.
        return when (type) {
            DeliveryInfo.DeliveryType.DELIVERY_REGULAR -> {
                getString(R.string.delivery_time_modal_text)
            }
            DeliveryInfo.DeliveryType.DELIVERY_CLOSED -> {
                getString(R.string.archive_delivery_time_modal_text)
            }
            DeliveryInfo.DeliveryType.DELIVERY_HIGH_LOAD -> {
                getString(R.string.high_load_delivery_time_modal_text)
            }
            DeliveryInfo.DeliveryType.SELF_REGULAR -> {
                getString(R.string.self_delivery_time_additional_text) +
                        "\n" + "\n" +
                        getString(R.string.delivery_time_modal_text)
            }
            DeliveryInfo.DeliveryType.UNKNOWN -> {
                ""
            }
        }
    }

    private fun onConfirmClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, true)
        }
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    override val layoutId: Int? = R.layout.modal_delivery_time

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = requireArguments()
        // The stored ordinal indexes DeliveryMode.values(). A missing key reads as 0 and picks the
        // first mode; an out-of-range value throws.
        val infoType = DeliveryMode.values()[arguments.getInt(ARG_INFO_TYPE)]
        val deliveryDate = arguments.getSerializable(ARG_DELIVERY_DATE) as? Date
        val deliveryTime = arguments.getInt(ARG_DELIVERY_TIME)
        val displayTimeZone = arguments.getString("display_time_zone")

        // Without a date there is no DeliveryInfo. The time text is then set to null, no icon is
        // drawn, and the description keeps its layout text.
        val deliveryInfo: DeliveryInfo? = deliveryDate?.let { DeliveryInfo(infoType, it, deliveryTime, displayTimeZone) }

        binding.timeText.text = deliveryInfo?.formatText(requireContext())
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.timeText, deliveryInfo?.getIcon(requireContext()), null, null, null)
        deliveryInfo?.let {
            binding.descriptionText.setText(getDeliveryInfoText(it.getType()))
        }

        binding.okButton.setOnClickListener {
            onConfirmClick(it)
        }
    }
}

/**
 * These private top-level constants are visible only within this file, where both the factory and
 * the dialog use them.
 */
private const val ARG_INFO_TYPE = "ru.goulash.liferolls.DeliveryTimeModal.INFO_TYPE"
private const val ARG_DELIVERY_DATE = "ru.goulash.liferolls.DeliveryTimeModal.DELIVERY_DATE"
private const val ARG_DELIVERY_TIME = "ru.goulash.liferolls.DeliveryTimeModal.DELIVERY_TIME"

private const val REQUEST_KEY = "ru.goulash.liferolls.DeliveryTimeModal.REQUEST_KEY"
private const val RESULT_KEY = "ru.goulash.liferolls.DeliveryTimeModal.RESULT_KEY"
