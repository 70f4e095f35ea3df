package address.format

interface AddressFormatProvider {
    val formatter: AddressFormatter

    companion object {
        /**
         * Must be assigned before the first read; reading an unset lateinit property throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AddressFormatProvider
    }
}
