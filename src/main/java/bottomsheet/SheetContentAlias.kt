/*
 * Fixes sheets.SheetContent's type parameter to RideCreationFragment for this package.
 */
package bottomsheet

import app.map2.RideCreationFragment

typealias SheetContent = sheets.SheetContent<RideCreationFragment>
