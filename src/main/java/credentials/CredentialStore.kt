/*
 * Reads the signed-in user's data from a private preferences file. Each call reads the current
 * value, so changes written elsewhere show up at once. Missing values give an empty user id, no
 * token and a non-tester.
 */
package credentials

import android.content.Context

/** Данные входа пользователя в SharedPreferences приложения. */
class CredentialStore(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun userId(): String = preferences.getString(KEY_USER_ID, null).orEmpty()

    fun isTester(): Boolean = preferences.getBoolean(KEY_TESTER, false)

    fun token(): String? = preferences.getString(KEY_TOKEN, null)

    companion object {
        const val PREFERENCES = "credentials"
        const val KEY_USER_ID = "user_id"
        const val KEY_TESTER = "is_tester"
        const val KEY_TOKEN = "token"
    }
}
