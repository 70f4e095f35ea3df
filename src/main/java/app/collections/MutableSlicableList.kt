/*
 * A slicable list whose editing operations return a MutableSlicableList rather than Unit or
 * Boolean, so edits can be chained. builder() gives a plain MutableList, and its build() turns
 * that back into such a list.
 */
package app.collections

interface MutableSlicableList<E> : SlicableList<E>, ListBase<E> {

  fun filterInPlace(predicate: (E) -> Boolean): MutableSlicableList<E>

  fun add(index: Int, element: E): MutableSlicableList<E>
  fun add(element: E): MutableSlicableList<E>
  fun addAll(elements: Collection<E>): MutableSlicableList<E>

  fun builder(): Builder<E>

  fun remove(element: E): MutableSlicableList<E>
  fun removeAll(elements: Collection<E>): MutableSlicableList<E>

  operator fun set(index: Int, element: E): MutableSlicableList<E>
  fun removeAt(index: Int): MutableSlicableList<E>

  interface Builder<E> : MutableList<E> {
    fun build(): MutableSlicableList<E>
  }
}
