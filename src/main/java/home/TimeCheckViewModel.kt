package home

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import kotlin.math.abs

/**
 * Compares each server time the app learns with the device clock and reports a device time that
 * is off by more than [tolerance] milliseconds.
 */
class TimeCheckViewModel(
    private val serverTimes: Observable<Long>,
    private val deviceTime: () -> Long,
    private val tolerance: Long,
) : ViewModel() {

    fun wrongDeviceTime(): Observable<Unit> = serverTimes
        .filter { serverTime -> abs(deviceTime() - serverTime) > tolerance }
        .map { }
}
