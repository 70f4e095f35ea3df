/*
 * A public final class that declares no members.
 */
package app.injection;

public final class UpdateProvider {
}
