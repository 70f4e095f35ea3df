/*
 * Exposes one global provider, which must be assigned before instance() is read.
 */
package address.format

interface AddressFormatProvider {
    fun addressFormatter(): AddressFormatter

    companion object {
        lateinit var instance: AddressFormatProvider

        fun instance(): AddressFormatProvider = instance
    }
}
