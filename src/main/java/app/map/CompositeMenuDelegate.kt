/*
 * Merges six delegate interfaces into one object, and every member forwards to the constructor
 * argument implementing that interface, with no added state. It shares only
 * BackButtonClickDelegate with CompositeHomeDelegate, so a back-button click reaches whichever
 * instance was passed to the composite the caller holds.
 */
package app.map

import app.announcement.BackButtonClickDelegate
import app.announcement.BackButtonVisibilityDelegate
import app.announcement.MenuIconDelegate
import app.announcement.MyLocationButtonDelegate
import app.announcement.ProductDelegate
import app.announcement.RideStateTrackingDelegate

class CompositeMenuDelegate(
    private val menuIconDelegate: MenuIconDelegate,
    private val myLocationButtonDelegate: MyLocationButtonDelegate,
    private val backButtonVisibilityDelegate: BackButtonVisibilityDelegate,
    private val backButtonClickDelegate: BackButtonClickDelegate,
    private val rideStateTrackingDelegate: RideStateTrackingDelegate,
    private val productDelegate: ProductDelegate,
) : MenuIconDelegate by menuIconDelegate,
    MyLocationButtonDelegate by myLocationButtonDelegate,
    BackButtonVisibilityDelegate by backButtonVisibilityDelegate,
    BackButtonClickDelegate by backButtonClickDelegate,
    RideStateTrackingDelegate by rideStateTrackingDelegate,
    ProductDelegate by productDelegate
