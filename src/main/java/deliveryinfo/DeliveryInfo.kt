/*
 * Turns a delivery mode, a date and a minutes value into what the UI shows: a display type, a
 * formatted text and an icon. getIcon chooses by the type that getType returns. Both whens are
 * exhaustive expressions, so the compiler demands that a new mode be handled in each.
 */
package deliveryinfo

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import delivery.DeliveryStatus.DeliveryMode
import ru.lifemart.android.R
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Время доставки: дата, время в пути в минутах и часовой пояс показа (null — пояс устройства). */
class DeliveryInfo(
    private val mode: DeliveryMode,
    private val date: Date,
    private val time: Int,
    private val displayTimeZone: String?,
) {

    enum class DeliveryType {
        DELIVERY_REGULAR, DELIVERY_CLOSED, DELIVERY_HIGH_LOAD, SELF_REGULAR, UNKNOWN
    }

    fun getType(): DeliveryType = when (mode) {
        DeliveryMode.REGULAR -> DeliveryType.DELIVERY_REGULAR
        DeliveryMode.CLOSED -> DeliveryType.DELIVERY_CLOSED
        DeliveryMode.HIGH_LOAD -> DeliveryType.DELIVERY_HIGH_LOAD
        DeliveryMode.SELF_PICKUP -> DeliveryType.SELF_REGULAR
        DeliveryMode.UNKNOWN -> DeliveryType.UNKNOWN
    }

    fun formatText(context: Context): String {
        // With a null zone the device default is used. TimeZone.getTimeZone turns an unknown id
        // into GMT rather than failing.
        val zone = displayTimeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
        // Inside apply, time is the Calendar's own property, so the date is set on the Calendar;
        // the second time argument is this class's minutes. Passing a Calendar lets the format
        // string's date conversions use the chosen zone.
        return context.getString(R.string.delivery_time_format, Calendar.getInstance(zone).apply { time = date }, time)
    }

    fun getIcon(context: Context): Drawable? {
        val icon = when (getType()) {
            DeliveryType.DELIVERY_REGULAR -> R.drawable.ic_delivery_regular
            DeliveryType.DELIVERY_CLOSED -> R.drawable.ic_delivery_closed
            DeliveryType.DELIVERY_HIGH_LOAD -> R.drawable.ic_delivery_high_load
            DeliveryType.SELF_REGULAR -> R.drawable.ic_delivery_self
            // UNKNOWN returns null at once, before any drawable lookup.
            DeliveryType.UNKNOWN -> return null
        }
        return ContextCompat.getDrawable(context, icon)
    }
}
