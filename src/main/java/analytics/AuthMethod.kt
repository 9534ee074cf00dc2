/*
 * Ways a user can sign in, passed to AnalyticsUtility.trackLogin and logged by name.
 */
package analytics

enum class AuthMethod {
    SMS, WHATSAPP, WHATSAPP_SMS, TELEGRAM, PHONE
}
