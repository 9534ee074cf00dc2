/*
 * Gson adapter that writes dates as ISO-8601 strings in the JVM's default zone and reads them
 * back. A new SimpleDateFormat is built per call because that class is not thread-safe. The
 * millisecond digits keep round trips exact, and XXX writes Z for UTC or an offset otherwise.
 */
package ru.lifemart.android.network.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Дата в виде строки ISO-8601; null остаётся null. */
class DateTypeAdapter : TypeAdapter<Date>() {

    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) out.nullValue() else out.value(format().format(value))
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Text that does not start with a date in this pattern makes parse throw ParseException.
        return format().parse(reader.nextString())
    }

    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
}
