/*
 * get() returns a fresh DataModule on each call; nothing is shared.
 */
package data

class DataModule {
    companion object {
        fun get(): DataModule = DataModule()
    }
}
