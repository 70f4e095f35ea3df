/*
 * Despite its name, getPreferences returns the Logger.Backend made by LoggerProvider's
 * createLogger.
 */
package app.util2;

import logging.Logger;
import logging.LoggerProvider;

/**
 * Convenience wrappers around internal services
 */
public abstract class AppServices {

    public static final Logger.Backend getPreferences() {
        return LoggerProvider.Companion.getInstance().createLogger();
    }
}
