/*
 * Declares a ZonedDateTime setter and a getter returning an RxJava Observable.
 */
package app.di2;

import java.time.ZonedDateTime;

import io.reactivex.rxjava3.core.Observable;

public interface ZonedTimeState {

    void setZonedTime(ZonedDateTime zonedTime);

    Observable getZonedTimeFlow();
}
