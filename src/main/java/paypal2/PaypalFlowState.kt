/*
 * Models each step of adding a PayPal payment method as a sealed set of states: Idle, then
 * fetching a client token, running and completing the flow, adding the method, and finally
 * Success. The interface gives default null values for clientToken and addPaypalMethodData, so
 * each state overrides only the data it holds. Only Idle, RunningPaypalFlow and Success implement
 * Parcelable. GettingClientToken, CompletingPaypalFlow and AddingPaypalMethod do not, so code that
 * stores state through a Parcel has to skip them. Each Parcelable state pairs writeToParcel with a
 * creator that reads the same fields in the same order.
 */
package paypal2

import android.os.Parcel
import android.os.Parcelable
import text.UiText

sealed interface PaypalFlowState {

    /**
     * These default getters let states with no token or method data inherit null instead of
     * declaring the property.
     */
    val clientToken: String?
        get() = null

    val addPaypalMethodData: AddPaypalMethodData?
        get() = null

    /**
     * Idle is a plain class, so its equality, hashing and text come from the overrides below, and
     * all three fields take part in each.
     */
    class Idle(
        val errorMessage: UiText?,
        override val clientToken: String?,
        override val addPaypalMethodData: AddPaypalMethodData?,
    ) : PaypalFlowState, Parcelable {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Idle> = IdleStateCreator()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(errorMessage, flags)
            dest.writeString(clientToken)
            // A 0 or 1 marker comes before the nested data so the reader knows whether to parse
            // it. For example, null writes only 0, while non-null writes 1 followed by the two
            // strings.
            when (addPaypalMethodData) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    addPaypalMethodData.writeToParcel(dest, flags)
                }
            }
        }

        override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other !is Idle)
                return false
            if (errorMessage != other.errorMessage)
                return false
            if (clientToken != other.clientToken)
                return false
            if (addPaypalMethodData != other.addPaypalMethodData)
                return false
            return true
        }

        override fun hashCode(): Int {
            // Combines the fields with the usual multiplier of 31 and maps null to 0, so
            // Idle(null, null, null) hashes to 0.
            var result = errorMessage?.hashCode() ?: 0
            result = 31 * result + (clientToken?.hashCode() ?: 0)
            result = 31 * result + (addPaypalMethodData?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Idle(errorMessage=$errorMessage, clientToken=$clientToken, addPaypalMethodData=$addPaypalMethodData)"
        }

        class IdleStateCreator : Parcelable.Creator<Idle> {

            /**
             * Reads in exactly the order writeToParcel writes: error message, token, marker, then
             * the nested data if the marker is not zero.
             */
            override fun createFromParcel(parcel: Parcel) = Idle(
                errorMessage = parcel.readParcelable<UiText>(Idle::class.java.classLoader),
                clientToken = parcel.readString(),
                addPaypalMethodData = when (parcel.readInt()) {
                    // Any marker other than 0 is taken to mean the data is present, not only 1.
                    0 -> null
                    else -> AddPaypalMethodData.CREATOR.createFromParcel(parcel)
                },
            )

            override fun newArray(size: Int) = arrayOfNulls<Idle>(size)
        }
    }

    /**
     * This state is not Parcelable, so code that saves only Parcelable states never stores it.
     */
    data object GettingClientToken : PaypalFlowState

    class RunningPaypalFlow(
        override val clientToken: String,
    ) : PaypalFlowState, Parcelable {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<RunningPaypalFlow> = RunningPaypalFlowStateCreator()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(clientToken)
        }

        override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other !is RunningPaypalFlow)
                return false
            if (clientToken != other.clientToken)
                return false
            return true
        }

        override fun hashCode(): Int {
            return clientToken.hashCode()
        }

        override fun toString(): String {
            return "RunningPaypalFlow(clientToken=$clientToken)"
        }

        class RunningPaypalFlowStateCreator : Parcelable.Creator<RunningPaypalFlow> {

            /**
             * The !! fails if the token read back is null, and writeToParcel always writes the
             * non-null clientToken.
             */
            override fun createFromParcel(parcel: Parcel) = RunningPaypalFlow(
                clientToken = parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<RunningPaypalFlow>(size)
        }
    }

    /**
     * This state and AddingPaypalMethod are data classes without Parcelable, so they cannot be
     * written to a Parcel.
     */
    data class CompletingPaypalFlow(
        override val clientToken: String,
    ) : PaypalFlowState

    data class AddingPaypalMethod(
        override val clientToken: String,
        override val addPaypalMethodData: AddPaypalMethodData,
    ) : PaypalFlowState

    /**
     * Success holds no data. writeToParcel writes a single int that the creator reads and
     * discards, so both sides use the same four bytes.
     */
    data object Success : PaypalFlowState, Parcelable {

        @JvmField
        val CREATOR: Parcelable.Creator<Success> = SuccessStateCreator()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        class SuccessStateCreator : Parcelable.Creator<Success> {

            override fun createFromParcel(parcel: Parcel): Success {
                parcel.readInt()
                return Success
            }

            override fun newArray(size: Int) = arrayOfNulls<Success>(size)
        }
    }
}
