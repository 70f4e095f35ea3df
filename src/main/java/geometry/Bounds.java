package geometry;

/**
 * Axis-aligned bounds.
 */
public class Bounds {
    public final double left;
    public final double top;

    public final double right;
    public final double bottom;

    public final double centerX;
    public final double centerY;

    /**
     * Bounds characterized by left, right, top, and bottom edge.
     *
     * @param left leftmost position
     * @param right rightmost position
     * @param top topmost position
     * @param bottom bottom-most position
     */
    public Bounds(double left, double right, double top, double bottom) {
        // Parameter order is left, right, top, bottom, not left, top, right, bottom. Nothing
        // checks that left <= right or top <= bottom.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Centers are fixed at construction. For example, Bounds(0, 10, 2, 6) gives centerX 5 and
        // centerY 4.
        this.centerX = (left + right) / 2;
        this.centerY = (top + bottom) / 2;
    }

    /**
     * Check whether the given coordinates lie within these bounds. This is true, iff
     * x lies between the left and right edge and y lies between the top and bottom edge
     * (boundaries included).
     *
     * @return true, iff coordinates (x,y) are contained within these bounds
     */
    public boolean contains(double x, double y) {
        return left <= x && x <= right && top <= y && y <= bottom;
    }

    /**
     * Check whether the given bounds lie entirely within these bounds.
     *
     * @param bounds other bounds to check
     * @return true, iff {@code bounds} lie entirely withing this boundary.
     */
    public boolean containsBounds(Bounds bounds) {
        return bounds.left >= left && bounds.right <= right && bounds.top >= top && bounds.bottom <= bottom;
    }

    /**
     * Check whether the given point lies withing this bounds.
     *
     * @param point point to check
     * @return true, iff {@code point} lies within this boundary.
     */
    public boolean containsPoint(Point point) {
        return contains(point.coordX, point.coordY);
    }

    public boolean intersects(double left, double right, double top, double bottom) {
        // Comparisons are strict, so bounds that only share an edge do not intersect, while
        // contains() still accepts points on that edge. For example, x ranges [0,10] and [10,20]
        // do not intersect.
        return left < this.right
                && this.left < right
                && top < this.bottom
                && this.top < bottom;
    }

    public boolean intersectsBounds(Bounds bounds) {
        return intersects(bounds.left, bounds.right, bounds.top, bounds.bottom);
    }
}
