/*
 * Single-method factory whose build returns an OutdatedVersionViewModel.
 */
package app.injection;

interface PageComponentFactory {
    OutdatedVersionViewModel build();
}
