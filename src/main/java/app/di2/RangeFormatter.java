/*
 * Declares formatting a Kotlin ClosedRange, in a given zone, into text.
 */
package app.di2;

import java.time.ZoneId;

import kotlin.ranges.ClosedRange;

public interface RangeFormatter {

    CharSequence formatRange(ClosedRange range, ZoneId zonedTime);
}
