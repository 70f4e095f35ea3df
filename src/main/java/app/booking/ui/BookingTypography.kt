/*
 * Short accessors hand the booking screens text styles from both Material typography sets.
 */
package app.booking.ui

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Typography as Typography3

internal fun Typography.c(): TextStyle = caption

/** The fare. */
internal fun Typography3.n(): TextStyle = titleLarge

/** The ride's title and its kinds of transport. */
internal fun Typography3.k(): TextStyle = titleMedium

/**
 * The receiver type decides between this and the Material 2 caption accessor of the same name.
 */
internal fun Typography3.c(): TextStyle = bodySmall

internal fun FontWeight.Companion.b(): FontWeight = Bold
