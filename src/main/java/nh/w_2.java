package nh;

import app.di2.ZonedTimeState;

/**
 * The zoned time of one ZonedTimeState.
 */
public final class w_2 {

    private final ZonedTimeState state;

    public w_2(ZonedTimeState state) {
        this.state = state;
    }

    public ZonedTimeState getState() {
        return state;
    }
}
