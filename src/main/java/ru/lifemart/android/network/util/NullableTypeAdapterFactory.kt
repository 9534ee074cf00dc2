/*
 * Makes every Gson type null-tolerant. The delegate is the adapter Gson would choose without this
 * factory, and nullSafe writes null as JSON null and returns null for JSON null without calling
 * the delegate.
 */
package ru.lifemart.android.network.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/** Любой тип читает и пишет JSON null как null. */
class NullableTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> =
        gson.getDelegateAdapter(this, type).nullSafe()
}
