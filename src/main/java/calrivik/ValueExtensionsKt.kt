/*
 * Extension helpers read and replace the payload of each ConfigValue variant by type. getRawValue
 * gives one nullable value per variant, where null means unset, and the with-functions return
 * copies. Asking a variant for a field it lacks, or passing a value of the wrong type, throws
 * IllegalStateException from error.
 */
package calrivik

import java.time.Instant
import java.time.ZoneId

/**
 * Only InstantValue and ZonedTimeValue answer, with their stored date; every other variant throws.
 */
internal fun ConfigValue.getInstant(): Instant? {
    return when (this) {
        is ConfigValue.InstantValue -> this.date
        is ConfigValue.ZonedTimeValue -> this.date
        else -> error("ZoneId is not available for ${this::class}")
    }
}

/**
 * Only ZonedTimeValue holds a time, an (hour, minute) pair; other variants throw.
 */
internal fun ConfigValue.getTime(): Pair<Int, Int>? {
    return when (this) {
        is ConfigValue.ZonedTimeValue -> this.time
        else -> error("ZoneId is not available for ${this::class}")
    }
}

/**
 * For ZonedTimeValue the date is moved into zoneId and its hour and minute are replaced from time,
 * so time (9, 30) gives 09:30 local on that day with seconds kept; a null time or date gives null.
 */
internal fun ConfigValue.getRawValue(): Any? {
    return when (this) {
        is ConfigValue.BooleanValue -> this.value
        is ConfigValue.IntValue -> this.value
        is ConfigValue.FloatValue -> this.value
        is ConfigValue.ChoiceValue -> this.selected?.value
        is ConfigValue.StringValue -> this.value
        is ConfigValue.InstantValue -> this.date
        is ConfigValue.ZonedTimeValue -> this.time?.let { time ->
            this.date
                ?.atZone(this.zoneId)
                ?.withHour(time.first)
                ?.withMinute(time.second)
                ?.toInstant()
        }
    }
}

internal fun ConfigValue.getZoneId(): ZoneId {
    return when (this) {
        is ConfigValue.InstantValue -> this.zoneId
        is ConfigValue.ZonedTimeValue -> this.zoneId
        else -> error("ZoneId is not available for ${this::class}")
    }
}

/**
 * Replaces only date and dateText on the two date-bearing variants.
 */
internal fun ConfigValue.withDate(date: Instant, dateText: String): ConfigValue {
    return when (this) {
        is ConfigValue.InstantValue -> {
            this.copy(date = date, dateText = dateText)
        }
        is ConfigValue.ZonedTimeValue -> {
            this.copy(date = date, dateText = dateText)
        }
        else -> error("Try to put a ${date::class} with value ${this.getRawValue()} to an ${this::class} which is not supported...")
    }
}

/**
 * Succeeds only when the value's runtime type matches the variant, so an Int given to a FloatValue
 * throws instead of converting.
 */
internal fun ConfigValue.withValue(value: Any): ConfigValue {
    return when {
        this is ConfigValue.BooleanValue && value is Boolean -> {
            this.copy(value = value)
        }
        this is ConfigValue.IntValue && value is Int -> {
            this.copy(value = value)
        }
        this is ConfigValue.FloatValue && value is Float -> {
            this.copy(value = value)
        }
        // Only options that belong to this choice can be selected
        this is ConfigValue.ChoiceValue && value is ConfigValue.ChoiceValue.ChoiceOption && value in this.items -> {
            this.copy(selected = value)
        }
        this is ConfigValue.StringValue && value is String -> {
            this.copy(value = value)
        }
        else -> error("Try to put a ${value::class} with value $value to an ${this::class} which is not supported...")
    }
}
