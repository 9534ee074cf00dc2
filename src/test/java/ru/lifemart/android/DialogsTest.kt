/*
 * Shows confirmation dialogs and checkout modals on a launched activity, clicks one of their
 * buttons and checks the Boolean each posts as a fragment result on the activity's manager. It
 * also checks the texts and icons the modals fill in. show adds a dialog with no tag and settles,
 * listen registers a result listener and returns a list that fills as results arrive, and answers
 * combines the two with a click. The listener has to be in place before the click, which is why
 * answers calls listen first.
 */
package ru.lifemart.android

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.checkout.CheckAddressModal
import app.checkout.DeliveryTimeModal
import app.clearcart.ClearCartDialog
import delivery.DeliveryStatus.DeliveryMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import removeaddress.RemoveAddressDialog
import valnetra.ConfirmationRemoveProfileDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private val activity = launchMainActivity()

    private fun show(dialog: DialogFragment): DialogFragment {
        dialog.show(activity.supportFragmentManager, null)
        // Settling lets the dialog create its view, so requireView works on the returned instance.
        settle()
        return dialog
    }

    /** Gives every answer posted under the keys from now on. */
    private fun listen(requestKey: String, resultKey: String): List<Boolean> {
        val answers = mutableListOf<Boolean>()
        // The FragmentManager keeps one listener per request key, so each call replaces the
        // previous listener for the same key and only the newest list keeps filling.
        activity.supportFragmentManager.setFragmentResultListener(requestKey, activity) { _, result ->
            answers += result.getBoolean(resultKey)
        }
        return answers
    }

    /** Shows the dialog, clicks [button] and gives every answer posted under the keys. */
    private fun answers(dialog: DialogFragment, button: Int, requestKey: String, resultKey: String): List<Boolean> {
        val answers = listen(requestKey, resultKey)
        // The button is found by id in the dialog's own view, so each dialog tested here uses the
        // shared confirm, cancel, close or ok button ids.
        show(dialog).requireView().findViewById<TextView>(button).performClick()
        settle()
        return answers
    }

    @Test
    fun confirmAndCancelPostTrueAndFalse() {
        // Each dialog comes as a factory, so every click is made on a newly shown instance.
        val dialogs = listOf(
            Triple({ ClearCartDialog.create() }, "ru.goulash.liferolls.request_key", "result_key"),
            Triple(
                { RemoveAddressDialog.newInstance() },
                "ru.goulash.liferolls.remove_address.request_key",
                "ru.goulash.liferolls.remove_address.result_key",
            ),
            Triple(
                { ConfirmationRemoveProfileDialog() },
                ConfirmationRemoveProfileDialog.REQUEST_KEY,
                ConfirmationRemoveProfileDialog.CONFIRM_KEY,
            ),
        )
        for ((create, requestKey, resultKey) in dialogs) {
            // A single element means a click posts its answer exactly once: true for confirm,
            // false for cancel.
            assertEquals(listOf(true), answers(create(), R.id.confirm_button, requestKey, resultKey))
            assertEquals(listOf(false), answers(create(), R.id.cancel_button, requestKey, resultKey))
        }
    }

    @Test
    fun removeAddressCloseAnswersNothing() {
        val dialog = RemoveAddressDialog.newInstance()
        val answers = answers(
            dialog,
            R.id.close_button,
            "ru.goulash.liferolls.remove_address.request_key",
            "ru.goulash.liferolls.remove_address.result_key",
        )

        // Close dismisses the dialog without posting any answer.
        assertEquals(emptyList<Boolean>(), answers)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun checkAddressShowsAddressAndTitleAndAnswers() {
        val requestKey = "ru.goulash.liferolls.CheckAddressModal.REQUEST_KEY"
        val resultKey = "ru.goulash.liferolls.CheckAddressModal.RESULT_KEY"
        // With false the title reads address_delivery_txt and with true it reads
        // address_self_delivery_txt, as the checks below show.
        val delivery = CheckAddressModal.newInstance("Main", "12", false)
        assertEquals(listOf(true), answers(delivery, R.id.confirm_button, requestKey, resultKey))

        val pickup = CheckAddressModal.newInstance("Main", "", true)
        assertEquals(listOf(false), answers(pickup, R.id.cancel_button, requestKey, resultKey))
        // The pickup instance gets an empty second argument, so the address text is just "Main".
        // The delivery instance below joins both parts with a space into "Main 12".
        assertEquals("Main", pickup.requireView().findViewById<TextView>(R.id.address_text).text.toString())
        assertEquals(
            activity.getString(R.string.address_self_delivery_txt),
            pickup.requireView().findViewById<TextView>(R.id.title_text).text.toString(),
        )
        // After cancel the dialog window is hidden, while the fragment itself stays added to the
        // manager.
        assertFalse(pickup.requireDialog().isShowing)
        assertTrue(pickup.isAdded)

        // A new delivery instance is shown only to read its texts, since the first one has already
        // been answered.
        val view = show(CheckAddressModal.newInstance("Main", "12", false)).requireView()
        assertEquals("Main 12", view.findViewById<TextView>(R.id.address_text).text.toString())
        assertEquals(activity.getString(R.string.address_delivery_txt), view.findViewById<TextView>(R.id.title_text).text.toString())
    }

    @Test
    fun checkAddressBackPressAnswersFalse() {
        val answers = listen("ru.goulash.liferolls.CheckAddressModal.REQUEST_KEY", "ru.goulash.liferolls.CheckAddressModal.RESULT_KEY")
        // Back press and a tap outside both cancel the dialog.
        show(CheckAddressModal.newInstance("Main", "12", false)).requireDialog().cancel()
        settle()

        // Cancelling the Dialog posts false, the same answer as the cancel button.
        assertEquals(listOf(false), answers)
    }

    @Test
    fun deliveryTimeShowsTimeIconAndDescriptionByType() {
        // Builds a modal from the mode's ordinal, a date, the minutes 40 and a time zone id, and
        // returns its time and description views.
        fun views(mode: DeliveryMode, date: Date?) =
            show(DeliveryTimeModal.newInstance(mode.ordinal, date, 40, "Europe/Moscow")).requireView().let {
                it.findViewById<TextView>(R.id.time_text) to it.findViewById<TextView>(R.id.description_text)
            }

        val (time, description) = views(DeliveryMode.REGULAR, Date(0))
        // Date(0) is the epoch, which Europe/Moscow shows as 03:00 on 01.01. The 40 becomes the
        // minutes part of the text.
        assertEquals("01.01 к 03:00, около 40 мин", time.text.toString())
        // Index 0 of compoundDrawablesRelative is the start icon. It is present when a date is
        // given and absent for the null date below.
        assertNotNull(time.compoundDrawablesRelative[0])
        assertEquals(activity.getString(R.string.delivery_time_modal_text), description.text.toString())

        val (_, pickupDescription) = views(DeliveryMode.SELF_PICKUP, Date(0))
        // Self pickup puts its own text before the shared delivery text, separated by a blank
        // line.
        assertEquals(
            activity.getString(R.string.self_delivery_time_additional_text) + "\n\n" +
                activity.getString(R.string.delivery_time_modal_text),
            pickupDescription.text.toString(),
        )

        val (noTime, noDateDescription) = views(DeliveryMode.REGULAR, null)
        assertNull(noTime.compoundDrawablesRelative[0])
        // Without a date, the description switches to the unknown-time text.
        assertEquals(activity.getString(R.string.delivery_time_unknown_text), noDateDescription.text.toString())

        // The CLOSED mode with a null time zone still answers true from the ok button.
        val okAnswers = answers(
            DeliveryTimeModal.newInstance(DeliveryMode.CLOSED.ordinal, Date(0), 40, null),
            R.id.ok_button,
            "ru.goulash.liferolls.DeliveryTimeModal.REQUEST_KEY",
            "ru.goulash.liferolls.DeliveryTimeModal.RESULT_KEY",
        )
        assertEquals(listOf(true), okAnswers)
    }
}
