/*
 * Declares a single no-argument clear operation with no result.
 */
package app.payment2;

public interface Clearable {
    void clear();
}
