/*
 * Abstracts listing, reading, dating and deleting files. Files does this with java.io: an
 * unlistable directory gives an empty list, and reading anything that is not a regular file gives
 * null.
 */
package io

import java.io.File
import okio.ByteString
import okio.ByteString.Companion.toByteString

interface StorageBackend {
    fun list(directory: File): List<File>
    fun read(file: File): ByteString?
    fun lastModified(file: File): Long
    fun delete(file: File)

    object Files : StorageBackend {
        override fun list(directory: File): List<File> = directory.listFiles()?.toList().orEmpty()
        override fun read(file: File): ByteString? = if (file.isFile) file.readBytes().toByteString() else null
        override fun lastModified(file: File): Long = file.lastModified()
        override fun delete(file: File) {
            file.delete()
        }
    }
}
