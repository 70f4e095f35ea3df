package testing

import backend.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass

/** A test class against the backend stand-in: [server] runs from before its first test until after its last. */
abstract class BackendTest {
    companion object {
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
