/*
 * Retrofit service interface with no declared calls.
 */
package ru.lifemart.android.network.service

interface SbpService
