/*
 * Sign-in channel names; AuthMethod has similar names plus PHONE.
 */
package user

enum class LoginType {
    SMS, WhatsApp, WhatsAppSms, Telegram
}
