/*
 * A read-only list whose default subSlice returns a view over the list it came from, reading
 * elements from it rather than copying them.
 */
package app.collections

interface SlicableList<out E> : List<E>, ListBase<E> {

  fun subSlice(fromIndex: Int, toIndex: Int): SlicableList<E> = SubList(this, fromIndex, toIndex)

  private class SubList<E>(
    private val root: SlicableList<E>,
    private val fromIndex: Int,
    private val toIndex: Int,
  ) : AbstractList<E>(), SlicableList<E> {
    init {
      checkRange(fromIndex, toIndex, root.size)
    }

    // The size is taken once when the view is made, so it does not follow later changes to root.
    override val size: Int = toIndex - fromIndex

    override fun get(index: Int): E {
      checkIndex(index, size)
      return root[index + fromIndex]
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<E> =
      subSlice(fromIndex, toIndex)

    override fun subSlice(fromIndex: Int, toIndex: Int): SlicableList<E> {
      checkRange(fromIndex, toIndex, size)
      // Offsets add up, so nested slices always index root directly: slicing 2..8 and then 1..3
      // gives root 3..5.
      return SubList(root, fromIndex + this.fromIndex, toIndex + this.fromIndex)
    }
  }
}
