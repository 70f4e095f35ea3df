/*
 * Names three composite delegates for the screen part each serves.
 */
package app.map

typealias MainViewModel = CompositeHomeDelegate
typealias BottomSheetViewModel = BottomSheetDelegateWrapper
typealias ButtonsViewModel = CompositeMenuDelegate
