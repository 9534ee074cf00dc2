/*
 * Asks the user to confirm clearing the cart. The answer is posted as a Boolean under RESULT_KEY
 * with request key REQUEST_KEY on the parent fragment manager: true from confirm, false from
 * cancel. Either button then dismisses the dialog.
 */
package app.clearcart

import base.BaseDialogFragment
import base.viewBinding
import databinding.DialogClearCartBinding
import android.os.Bundle
import android.view.View
import ru.lifemart.android.R

class ClearCartDialog : BaseDialogFragment() {

    private val binding: DialogClearCartBinding by viewBinding(DialogClearCartBinding::bind)

 
    override val layoutId: Int? = R.layout.dialog_clear_cart 

    companion object Factory {

        private const val REQUEST_KEY = "ru.goulash.liferolls.request_key"
        private const val RESULT_KEY = "result_key"

        fun create(): ClearCartDialog {
            return ClearCartDialog()
        }

    }

    private fun onConfirmClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, true)
        }
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, false)
        }
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)

        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only these two buttons set a result; closing the dialog any other way posts nothing from
        // this class.
        with(binding) {
            confirmButton.setOnClickListener { onConfirmClick(it) }
            cancelButton.setOnClickListener { onCancelClick(it)  }
        }
    }
}
