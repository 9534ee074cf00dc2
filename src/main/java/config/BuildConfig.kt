/*
 * Build flags plus the server base URL, which is reread on every access so that tests can redirect
 * it.
 */
package config

object BuildConfig {
    const val DEBUG = true
    const val TESTER_OPTIONS_AVAILABLE = true

    /** Адрес сервера; системное свойство api.base_url направляет запросы на другую машину. */
    val BASE_URL: String
        get() = System.getProperty("api.base_url", "https://app-backend.example/api/")
}
