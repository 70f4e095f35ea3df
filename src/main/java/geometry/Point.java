/*
 * An abstract point with final coordinates, which Bounds.containsPoint tests; toString prints them
 * as Point{x=…, y=…}.
 */
package geometry;

public abstract class Point {
    public final double coordX;
    public final double coordY;

    public Point(double coordX, double coordY) {
        this.coordX = coordX;
        this.coordY = coordY;
    }

    @Override
    public String toString() {
        return "Point{"
                + "x=" + coordX
                + ", y=" + coordY
                + '}';
    }
}
