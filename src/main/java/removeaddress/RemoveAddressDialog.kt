/*
 * Asks the user to confirm deleting an address and reports the answer through the fragment result
 * API under REQUEST_KEY. Confirm posts true under RESULT_KEY, cancel posts false, and the close
 * button dismisses without posting anything. Each posting handler sets its result before it calls
 * dismiss.
 */
package removeaddress

import base.BaseDialogFragment
import base.viewBinding
import databinding.DialogRemoveAddressBinding
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ru.lifemart.android.R

/** Диалог подтверждения удаления адреса. */
internal class RemoveAddressDialog : BaseDialogFragment() {

    private val bindingDelegate = viewBinding(DialogRemoveAddressBinding::bind)
    private val binding: DialogRemoveAddressBinding by bindingDelegate

    override fun getLayoutId() = R.layout.dialog_remove_address

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        binding.apply {
            confirmButton.setOnClickListener(::onConfirmClick)
            cancelButton.setOnClickListener(::onCancelClick)
            // The close button uses its own close listener rather than a click listener, and its
            // handler only dismisses, so closing gives the listener no answer.
            closeButton.setOnCloseClickListener(::onCloseClick)
        }
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_KEY to true),
        )
        dismiss()
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_KEY to false),
        )
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Both keys are private, so a listener elsewhere cannot reference them through this class and
     * must use the same strings to receive the result.
     */
    companion object {

        private const val REQUEST_KEY = "ru.goulash.liferolls.remove_address.request_key"
        private const val RESULT_KEY = "ru.goulash.liferolls.remove_address.result_key"

        fun newInstance(): RemoveAddressDialog {
            return RemoveAddressDialog()
        }

    }

}
