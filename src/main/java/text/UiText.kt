/*
 * Stores a kind tag plus the fields that kind needs, and switches on the tag when resolving,
 * printing and parcelling. Every factory funnels into one of four builders: fromResource,
 * quantity, fromString or fromFormat; the other names forward to them. equals and hashCode cover
 * all five fields, and the parcel write and read must keep the same field order.
 */
package text

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import strings.R

/**
 * A text to show that is resolved against a [Context] only when it is displayed: plain text,
 * a string resource, a plural resource or a format string. Arguments that are themselves
 * [UiText] are resolved first.
 */
class UiText private constructor(
    private val kind: Int,
    private val value: String?,
    private val id: Int,
    private val count: Int,
    private val args: List<Any?>,
) : Parcelable {

    /**
     * Picks the lookup by kind; any other kind returns the raw value, e.g. fromString("Hi") gives
     * "Hi", and a null value gives an empty string.
     */
    fun asString(context: Context): String = when (kind) {
        KIND_RESOURCE ->
            if (args.isEmpty()) context.getString(id) else context.getString(id, *resolvedArgs(context))
        // count only selects the plural form and is not inserted unless also in args, e.g.
        // quantity(id, 3, 3).
        KIND_PLURAL -> context.resources.getQuantityString(id, count, *resolvedArgs(context))
        // String.format uses the default locale, not the context's; a null format becomes an empty
        // string.
        KIND_FORMAT -> String.format(value.orEmpty(), *resolvedArgs(context))
        else -> value.orEmpty()
    }

    /**
     * resolve, getText and text all return asString.
     */
    fun resolve(context: Context): String = asString(context)

    fun getText(context: Context): String = asString(context)

    fun text(context: Context): String = asString(context)

    /**
     * True only for plain text that is null or empty; a resource is never empty here even if its
     * string is blank.
     */
    fun isEmpty(): Boolean = kind == KIND_TEXT && value.isNullOrEmpty()

    /**
     * Nested UiText args are resolved with the same context by recursing through asString; other
     * args pass through unchanged.
     */
    private fun resolvedArgs(context: Context): Array<Any?> =
        args.map { if (it is UiText) it.asString(context) else it }.toTypedArray()

    /**
     * Two values with the same kind, id, count and equal args are equal, even when they were built
     * by different factory names.
     */
    override fun equals(other: Any?): Boolean =
        other is UiText && kind == other.kind && value == other.value && id == other.id &&
            count == other.count && args == other.args

    /**
     * Hashes the same five fields as equals, so equal values hash alike.
     */
    override fun hashCode(): Int = listOf(kind, value, id, count, args).hashCode()

    /**
     * Never resolves anything, so resources print as ids rather than text.
     */
    override fun toString(): String = when (kind) {
        KIND_TEXT -> "UiText($value)"
        KIND_FORMAT -> "UiText(format=$value, args=$args)"
        else -> "UiText(id=$id, count=$count, args=$args)"
    }

    override fun describeContents(): Int = 0

    /**
     * Writes kind, value, id, count, the arg count, then each arg; createFromParcel reads in this
     * order. writeValue throws for an arg type Parcel cannot write.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(kind)
        dest.writeString(value)
        dest.writeInt(id)
        dest.writeInt(count)
        dest.writeInt(args.size)
        args.forEach { dest.writeValue(it) }
    }

    /**
     * Named CREATOR, so the companion becomes the static CREATOR field that Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<UiText> {
        private const val KIND_TEXT = 0
        private const val KIND_RESOURCE = 1
        private const val KIND_PLURAL = 2
        private const val KIND_FORMAT = 3

        /**
         * isEmpty() is true for it; Empty, NONE and EmptyText below are the same instance.
         */
        @JvmField
        val EMPTY: UiText = UiText(KIND_TEXT, "", 0, 0, emptyList())

        @JvmField
        val Empty: UiText = EMPTY

        @JvmField
        val NONE: UiText = EMPTY

        @JvmField
        val EmptyText: UiText = EMPTY

        // The title of the app chooser.
        @JvmField
        val CHOOSER: UiText = UiText(KIND_RESOURCE, null, R.string.chooser_title, 0, emptyList())

        override fun createFromParcel(source: Parcel): UiText {
            val kind = source.readInt()
            val value = source.readString()
            val id = source.readInt()
            val count = source.readInt()
            val size = source.readInt()
            // Uses this class's loader so nested UiText args can be recreated.
            val args = List(size) { source.readValue(UiText::class.java.classLoader) }
            return UiText(kind, value, id, count, args)
        }

        override fun newArray(size: Int): Array<UiText?> = arrayOfNulls(size)

        // A string resource, formatted with the arguments when there are any.
        @JvmStatic
        fun fromResource(@StringRes id: Int, vararg args: Any?): UiText =
            UiText(KIND_RESOURCE, null, id, 0, args.toList())

        /**
         * Like every name down to formatted, forwards to fromResource unchanged.
         */
        @JvmStatic
        fun fromRes(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun resource(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun res(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun ofRes(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun fromStringResource(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun titleRes(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun errorRes(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun formatRes(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun fromTemplate(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun getString(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun stringRes(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        /**
         * of, from and create are also overloaded for text below; an Int first argument picks this
         * resource version.
         */
        @JvmStatic
        fun of(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun from(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun create(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        /**
         * With an Int, format and formatted build a resource; the String overloads at the end
         * build a format string instead.
         */
        @JvmStatic
        fun format(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        @JvmStatic
        fun formatted(@StringRes id: Int, vararg args: Any?): UiText = fromResource(id, *args)

        // A plural resource chosen by the quantity, formatted with the arguments.
        @JvmStatic
        fun quantity(@PluralsRes id: Int, quantity: Int, vararg args: Any?): UiText =
            UiText(KIND_PLURAL, null, id, quantity, args.toList())

        /**
         * fromPlural and ofQuantity forward to quantity unchanged.
         */
        @JvmStatic
        fun fromPlural(@PluralsRes id: Int, quantity: Int, vararg args: Any?): UiText = quantity(id, quantity, *args)

        @JvmStatic
        fun ofQuantity(@PluralsRes id: Int, quantity: Int, vararg args: Any?): UiText = quantity(id, quantity, *args)

        // Plain text, or a format string when arguments are given.
        @JvmStatic
        fun fromString(text: CharSequence?, vararg args: Any?): UiText =
            if (args.isEmpty()) UiText(KIND_TEXT, text?.toString(), 0, 0, emptyList())
            else UiText(KIND_FORMAT, text?.toString(), 0, 0, args.toList())

        /**
         * Like every name down to create, forwards to fromString, where args decide the kind:
         * fromText("%d km") shows the % literally, while fromText("%d km", 5) gives "5 km".
         */
        @JvmStatic
        fun fromText(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun text(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun ofText(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun plain(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun string(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun label(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        /**
         * A CharSequence or null first argument picks this overload over the resource version
         * of().
         */
        @JvmStatic
        fun of(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun from(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        @JvmStatic
        fun create(text: CharSequence?, vararg args: Any?): UiText = fromString(text, *args)

        /**
         * A member extension of the companion, usable wherever the companion is in scope; it
         * always builds plain text.
         */
        val CharSequence.ofText: UiText
            get() = fromString(this)

        /**
         * R.string.x.ofRes builds a resource with no args, and the function form below passes args
         * through; both call fromResource.
         */
        val Int.ofRes: UiText
            @JvmName("ofResOf") get() = fromResource(this)

        @JvmName("ofResWith")
        fun Int.ofRes(vararg args: Any?): UiText = fromResource(this, *args)

        /**
         * Always a format string, even with no args: fromFormat("100%%") resolves to "100%", while
         * fromString("100%%") keeps both signs.
         */
        @JvmStatic
        fun fromFormat(format: String, vararg args: Any?): UiText =
            UiText(KIND_FORMAT, format, 0, 0, args.toList())

        /**
         * format and formatted with a String forward to fromFormat.
         */
        @JvmStatic
        fun format(format: String, vararg args: Any?): UiText = fromFormat(format, *args)

        @JvmStatic
        fun formatted(format: String, vararg args: Any?): UiText = fromFormat(format, *args)
    }
}
