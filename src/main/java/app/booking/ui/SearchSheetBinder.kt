/*
 * Binds the search sheet. On each content bind it logs a shown event, then wires click handling
 * and the search bindings to the given PrebookingTimeSelectionDelegate, fragment and disposables.
 */
package app.booking.ui

import android.view.View
import app.announcement.PrebookingTimeSelectionDelegate
import app.binding.SheetBinder
import app.booking.R
import app.map2.RideCreationFragment
import text.UiText
import app.tracking.events.SearchSheetShown
import tracking.logEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable

class SearchSheetBinder(
    private val viewModel: PrebookingTimeSelectionDelegate,
) : SheetBinder<RideCreationFragment> {
  /**
   * order holds the sheet's layout resource id.
   */
  override val order: Int = R.layout.sheet_search
  override val title: UiText = UiText.resource(R.string.search_sheet_title)

  override fun bindContent(
    fragment: RideCreationFragment,
    view: View,
    disposables: CompositeDisposable,
  ) {
    SearchSheetShown.logEvent()
    bindSearchClicks(view, viewModel)
    bindSearch(viewModel, fragment, view, disposables)
  }
}
