package locale

import java.util.Locale

/** The language the screen's texts are written in: the device's. */
class LocaleModule {
    fun locale(): Locale = Locale.getDefault()
}
