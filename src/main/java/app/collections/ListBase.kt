/*
 * List base type, plus the bounds checks the slicable lists run before indexing or slicing.
 */
package app.collections

/**
 * Common base of the slicable lists.
 */
interface ListBase<out E> : List<E>

internal fun checkIndex(index: Int, size: Int) {
  if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
}

internal fun checkRange(fromIndex: Int, toIndex: Int, size: Int) {
  // toIndex may equal size and fromIndex may equal toIndex, so an empty slice at the end passes.
  if (fromIndex < 0 || toIndex > size) {
    throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
  }
  if (fromIndex > toIndex) throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
}
