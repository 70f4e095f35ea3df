/*
 * Exposes a global LoggerProvider, assigned before use, that creates logger backends.
 */
package logging

import logging.Logger

interface LoggerProvider {
  companion object {

    lateinit var instance: LoggerProvider
  }

  fun createLogger(): Logger.Backend
}
