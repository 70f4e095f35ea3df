/*
 * Bridges payment menu code between RxJava observables and coroutine flows, and lets ItemsData
 * build its screen state through a member call.
 */
package app.payment

import app.payment2.MoneyFormatter
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.rx3.asFlow as asNonNullFlow
import kotlinx.coroutines.rx3.asObservable as asNonNullObservable

internal fun PaymentItemsProvider.ItemsData.createState(moneyFormatter: MoneyFormatter): PaymentItems =
    createState(this, moneyFormatter)

/**
 * The casts let nullable-typed streams use the non-null converters; RxJava 3 streams cannot emit
 * null, so their values are non-null anyway.
 */
@Suppress("UNCHECKED_CAST")
internal fun Observable<Any?>.asFlow(): Flow<Any?> = (this as Observable<Any>).asNonNullFlow()

@Suppress("UNCHECKED_CAST")
internal fun Flow<Any?>.asObservable(context: CoroutineContext): Observable<Any?> =
    (this as Flow<Any>).asNonNullObservable(context) as Observable<Any?>
