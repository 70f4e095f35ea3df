/*
 * Declares an empty interface that types implement purely as a marker.
 */
package app.ui

interface TopBarHost
