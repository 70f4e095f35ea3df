package app.di2;

import java.time.ZonedDateTime;

import dg.o_2;

/**
 * Writes go through setZonedTime; reads go through getZonedTimeFlow.
 */
public interface ZonedTimeState {

    void setZonedTime(ZonedDateTime zonedTime);

    o_2 getZonedTimeFlow();
}
