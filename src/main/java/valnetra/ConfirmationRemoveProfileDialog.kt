/*
 * Asks the user to confirm deleting a profile and posts the answer as a fragment result under
 * REQUEST_KEY. CONFIRM_KEY is set to true for confirm and false for cancel. Both keys are public,
 * so the listening screen can register and read the result with them directly.
 */
package valnetra

import base.BaseDialogFragment
import base.viewBinding
import databinding.DialogConfirmationRemoveProfileBinding
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ru.lifemart.android.R

/** Диалог подтверждения удаления профиля. */
internal class ConfirmationRemoveProfileDialog : BaseDialogFragment() {

    private val bindingDelegate = viewBinding(DialogConfirmationRemoveProfileBinding::bind)
    private val binding: DialogConfirmationRemoveProfileBinding by bindingDelegate

    override fun getLayoutId() = R.layout.dialog_confirmation_remove_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    /**
     * Only these two buttons are wired, and each one posts a result before dismissing the dialog.
     */
    private fun bindListeners() {
        binding.apply {
            confirmButton.setOnClickListener(::onConfirmClick)
            cancelButton.setOnClickListener(::onCancelClick)
        }
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(CONFIRM_KEY to true),
        )
        dismiss()
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(CONFIRM_KEY to false),
        )
        dismiss()
    }

    companion object {

        /**
         * A listener reads CONFIRM_KEY as a boolean, where true means the user chose to delete the
         * profile.
         */
        const val REQUEST_KEY = "ru.goulash.liferolls.ConfirmationRemoveProfileDialog.REQUEST_KEY"
        const val CONFIRM_KEY = "ru.goulash.liferolls.ConfirmationRemoveProfileDialog.CONFIRM"

    }

}
