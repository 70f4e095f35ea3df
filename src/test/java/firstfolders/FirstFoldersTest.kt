/*
 * Plain JVM unit tests, with no Android runner, for three small helpers: Bounds geometry, nested
 * slices of a SlicableList, and Optional built from a nullable value. assertThrows passes only
 * when the block throws IndexOutOfBoundsException; any other exception propagates and fails the
 * test.
 */
package firstfolders

import app.collections.SlicableList
import geometry.Bounds
import geometry.Point
import optional.getOrNull
import optional.isEmpty
import optional.toOptional
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FirstFoldersTest {

    /**
     * A minimal SlicableList over a fixed list, so that subSlice can be tested without app data.
     */
    private class Slicable(private val items: List<Int>) : AbstractList<Int>(), SlicableList<Int> {
        override val size get() = items.size
        override fun get(index: Int) = items[index]
    }

    @Test
    fun boundsContainEdgesButDoNotIntersectOnThem() {
        // With these arguments the center is (0+10)/2 = 5 and (2+6)/2 = 4, which fits the order
        // min x, max x, min y, max y.
        val bounds = Bounds(0.0, 10.0, 2.0, 6.0)
        assertEquals(5.0, bounds.centerX, 0.0)
        assertEquals(4.0, bounds.centerY, 0.0)
        // The corner (10, 6) lies on both edges and is contained, while 10.1 is just past the
        // right edge.
        assertTrue(bounds.containsPoint(object : Point(10.0, 6.0) {}))
        assertFalse(bounds.contains(10.1, 6.0))
        assertTrue(bounds.containsBounds(Bounds(1.0, 9.0, 2.0, 6.0)))
        // These bounds only share the edge x = 10, which is not an intersection; the next pair
        // overlaps in 9..10 by 2..3.
        assertFalse(bounds.intersectsBounds(Bounds(10.0, 20.0, 2.0, 6.0)))
        assertTrue(bounds.intersectsBounds(Bounds(9.0, 20.0, 0.0, 3.0)))
    }

    @Test
    fun nestedSlicesViewTheRoot() {
        // Slice indices are relative to the parent and the end is exclusive: (2, 6) gives 2,3,4,5,
        // and (1, 3) of that gives 3,4.
        val slice = Slicable((0..9).toList()).subSlice(2, 6).subSlice(1, 3)
        assertEquals(listOf(3, 4), slice.toList())
        // Both accesses are past the slice's size of 2, even though the root list still has those
        // indexes.
        assertThrows { slice[2] }
        assertThrows { slice.subSlice(0, 3) }
    }

    @Test
    fun nullGivesAnEmptyOptional() {
        val none: String? = null
        assertTrue(none.toOptional().isEmpty)
        assertNull(none.toOptional().getOrNull)
        assertEquals("a", "a".toOptional().getOrNull)
    }

    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (expected: IndexOutOfBoundsException) {
            return
        }
        throw AssertionError("no IndexOutOfBoundsException")
    }
}
