/*
 * Shows one SheetContent at a time in the fragment's bottom sheet. For each emitted content, the
 * sheet gets the content's layout and optional accessibility announcement, and then the content is
 * attached with a fresh CompositeDisposable. When the next content arrives, switchMapCompletable
 * disposes the previous inner chain, and that tears down the previous content's subscriptions.
 * Setup and attach both run on the main thread.
 */
package app.map2

import app.di3.R
import bottomsheet.SheetContent
import com.dormeria.lib.dynamic.bottom.sheet.DynamicBottomSheet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

internal fun RideCreationFragment.bind(contents: Observable<SheetContent>) {
    // switchMapCompletable cancels the running inner Completable as each new content arrives, so
    // at most one content stays attached.
    contents
        .switchMapCompletable(this::createSheet)
        .subscribeUntilDestroy { }
}

/**
 * andThen subscribes to the attach Single only after setupSheet completes, so the layout is
 * already set when attach runs.
 */
private fun RideCreationFragment.createSheet(content: SheetContent): Completable {
    // The sheet is looked up again for each content; requireView throws if the fragment currently
    // has no view.
    val sheet: DynamicBottomSheet = requireView().findViewById(R.id.bottomSheet)
    return setupSheet(this, sheet, content)
        .andThen(subscribeContent(this, sheet, content))
        .flatMapCompletable { it.wrapDisposables() }
}

// Keeps the content's subscriptions alive until the next content replaces it.
private fun Disposable.wrapDisposables(): Completable =
    Completable.never()
        .doFinally { dispose() }

/**
 * The disposable is built inside fromCallable, so each subscription gets its own container for
 * attach to fill.
 */
private fun subscribeContent(
    fragment: RideCreationFragment,
    bottomSheet: DynamicBottomSheet,
    content: SheetContent
): Single<CompositeDisposable> =
    Single.fromCallable { CompositeDisposable().apply { content.attach(fragment, bottomSheet, this) } }
        .subscribeOn(AndroidSchedulers.mainThread())

private fun setupSheet(
    fragment: RideCreationFragment,
    bottomSheet: DynamicBottomSheet,
    content: SheetContent
): Completable =
    Completable
        .fromAction {
            bottomSheet.setContent(content.layout()) { content.onViewCreated(fragment, it) }
            // A null announcement, or a null resolved text, skips the accessibility announcement.
            content
                .announcement()
                ?.resolve(bottomSheet.context)
                ?.let { announcement ->
                    bottomSheet.announceForAccessibility(announcement)
                }
        }
        .subscribeOn(AndroidSchedulers.mainThread())
