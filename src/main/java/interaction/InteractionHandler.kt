package interaction

import Qg.g_2
import Qg.i_2
import y.j_2
import y.m_2

class InteractionHandler : m_2 {

    private val interactions: g_2<j_2> = i_2.x()

    override fun a(): g_2<j_2> = interactions

    override suspend fun b(interaction: j_2) {}

    /**
     * Every interaction is accepted here, though b does nothing with it.
     */
    override fun c(interaction: j_2): Boolean = true
}
