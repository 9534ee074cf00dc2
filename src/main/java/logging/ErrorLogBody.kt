/*
 * JSON body posted to the error log endpoint; Gson uses these property names as keys.
 */
package logging

data class ErrorLogBody(
    val servername: String,
    val community: String,
    val description: String,
    val userId: String,
)
