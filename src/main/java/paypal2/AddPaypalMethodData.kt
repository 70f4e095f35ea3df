/*
 * Carries the two strings needed to add a PayPal payment method through a Parcel, and
 * writeToParcel and the nested creator must keep the same field order: secureElement, then nonce.
 */
package paypal2

import android.os.Parcel
import android.os.Parcelable

data class AddPaypalMethodData(
    val secureElement: String,
    val nonce: String,
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AddPaypalMethodData> = AddPaypalMethodDataCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(secureElement)
        dest.writeString(nonce)
    }

    override fun describeContents() = 0

    class AddPaypalMethodDataCreator : Parcelable.Creator<AddPaypalMethodData> {

        /**
         * Reads the fields in the order they were written, and each !! throws if a null string
         * comes back.
         */
        override fun createFromParcel(parcel: Parcel) = AddPaypalMethodData(
            secureElement = parcel.readString()!!,
            nonce = parcel.readString()!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<AddPaypalMethodData>(size)
    }
}
