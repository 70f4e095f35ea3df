/*
 * Wraps a single directory File and holds no other settings.
 */
package io

import java.io.File

class CacheConfig(val directory: File)
