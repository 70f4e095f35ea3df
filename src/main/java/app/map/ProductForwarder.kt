/*
 * Passes every ProductDelegate call straight to the wrapped delegate.
 */
package app.map

import app.announcement.ProductDelegate

class ProductForwarder(
    private val productDelegate: ProductDelegate
) : ProductDelegate by productDelegate
