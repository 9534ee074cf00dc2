/*
 * Holds the delivery mode enum that DeliveryInfo maps to display types.
 */
package delivery

class DeliveryStatus {

    /** Порядок важен: модальное окно времени доставки получает режим по его номеру. */
    enum class DeliveryMode {
        REGULAR, CLOSED, HIGH_LOAD, SELF_PICKUP, UNKNOWN
    }
}
