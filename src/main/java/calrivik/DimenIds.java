/*
 * Exposes one mutable static dimension resource id, read as defaultMargin.
 */
package calrivik;

public abstract class DimenIds {

    public static int defaultMargin = 2131165519;
}
