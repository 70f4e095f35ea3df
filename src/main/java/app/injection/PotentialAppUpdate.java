/*
 * A public marker interface that declares no members.
 */
package app.injection;

public interface PotentialAppUpdate {
}
