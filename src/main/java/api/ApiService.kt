/*
 * Retrofit service interface with no declared calls; Retrofit can still create it.
 */
package api

interface ApiService
