/*
 * Shows a dialog that asks the user to confirm the delivery address, then reports the choice back
 * through the parent fragment manager's fragment result API. newInstance packs the street,
 * building number and self-delivery flag into arguments. onCreate copies them into fields, and
 * onViewCreated renders those fields and wires the two buttons. Every exit posts a Boolean under
 * RESULT_KEY with request key REQUEST_KEY: true from confirm, false from cancel or onCancel.
 */
package app.checkout

import base.BaseModalDialog
import base.viewBinding
import databinding.ModalCheckAddressBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import ru.lifemart.android.R

/**
 * Модальное окно подтверждения адреса доставки
 */
class CheckAddressModal : BaseModalDialog() {

    /**
     * Filled from arguments in onCreate. If no arguments were set it stays null, and onViewCreated
     * then leaves the address text as the layout defines it.
     */
    private var street: String? = null
    private var buildNumber: String? = null
    /**
     * Defaults to false, so a dialog built without arguments shows the regular delivery title.
     */
    private var selfDelivery: Boolean = false

    private val binding: ModalCheckAddressBinding by viewBinding(ModalCheckAddressBinding::bind)

    companion object Factory {

        private const val ARG_ADDRESS_STREET = "ru.goulash.liferolls.CheckAddressModal.ADDRESS_STREET"
        private const val ARG_ADDRESS_BUILD_NUMBER = "ru.goulash.liferolls.CheckAddressModal.ADDRESS_BUILD_NUMBER"
        private const val ARG_IS_SELF_DELIVERY = "ru.goulash.liferolls.CheckAddressModal.IS_SELF_DELIVERY"

        private const val REQUEST_KEY = "ru.goulash.liferolls.CheckAddressModal.REQUEST_KEY"
        private const val RESULT_KEY = "ru.goulash.liferolls.CheckAddressModal.RESULT_KEY"

        fun newInstance(
            addressStreet: String,
            addressNumberBuild: String,
            isSelfDelivery: Boolean
        ): CheckAddressModal {
            return CheckAddressModal().apply {
                arguments = Bundle().apply {
                    putString(ARG_ADDRESS_STREET, addressStreet)
                    putString(ARG_ADDRESS_BUILD_NUMBER, addressNumberBuild)
                    putBoolean(ARG_IS_SELF_DELIVERY, isSelfDelivery)
                }
            }
        }

    }

    private fun onConfirmClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, true)
        }
        // Listeners registered for REQUEST_KEY on the parent fragment manager receive true before
        // the dialog is dismissed.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, false)
        }
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, which relies on these fields already being set.
        arguments?.let {
            street = it.getString(ARG_ADDRESS_STREET)
            buildNumber = it.getString(ARG_ADDRESS_BUILD_NUMBER)
            selfDelivery = it.getBoolean(ARG_IS_SELF_DELIVERY)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        street?.let { street ->
            binding.addressText.text = StringBuilder().apply {
                append(street)
                // The building number is appended with a space only when it is non-empty. Street
                // "Main" with "5" shows "Main 5"; with null or "" it shows just "Main".
                if (buildNumber.isNullOrEmpty().not()) {
                    append(" ")
                    append(buildNumber)
                }
            }.toString()
        }

        updateDeliveryLabel(selfDelivery)

        with(binding) {
            confirmButton.setOnClickListener {
                onConfirmClick(it)
            }

            cancelButton.setOnClickListener {
                onCancelClick(it)
            }
        }
    }

    private fun updateDeliveryLabel(isSelfDelivery: Boolean) {
        // The title depends only on the self-delivery flag taken from arguments.
        val title = if (isSelfDelivery) R.string.address_self_delivery_txt else R.string.address_delivery_txt
        binding.titleText.setText(title)
    }

    /**
     * Runs when the dialog is cancelled by back press or a tap outside, and posts false. The
     * buttons' dismiss() and hide() do not cancel it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        val result = Bundle().apply {
            putBoolean(RESULT_KEY, false)
        }
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
    }


    override val layoutId: Int? = R.layout.modal_check_address
}
