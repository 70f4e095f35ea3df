/*
 * Tells the PayPal screen whether to show its retry button.
 */
package paypal2

enum class ButtonPlacement {
    BeforeRetry,
    Center,
}
