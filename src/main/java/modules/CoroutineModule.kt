/*
 * Supplies Dispatchers.IO as the coroutine context for work.
 */
package modules

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class CoroutineModule {
    fun provideWorkContext(): CoroutineContext = Dispatchers.IO
}
