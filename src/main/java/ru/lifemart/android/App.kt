/*
 * Application that owns the app component. The component is created lazily on first request and
 * then reused, so the whole app shares one Cicerone.
 */
package ru.lifemart.android

import android.app.Application
import components.AppComponent
import components.DaggerAppComponent
import di.ComponentHolder

class App : Application(), ComponentHolder<AppComponent> {

    private val component: AppComponent by lazy { DaggerAppComponent.create() }

    override fun component(): AppComponent = component
}
