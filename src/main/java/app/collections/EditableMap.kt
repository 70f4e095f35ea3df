/*
 * A read-only map that hands out a mutable MapBuilder, whose build() returns an EditableMap again.
 */
package app.collections

interface EditableMap<K, V> : Map<K, V> {
  fun builder(): MapBuilder<K, V>

  interface MapBuilder<K, V> : MutableMap<K, V> {
    fun build(): EditableMap<K, V>
  }
}
