package app.channels;

import androidx.fragment.app.p_2;

public abstract class StateFactory {

    /**
     * Returns a new ChannelSelectionFragment on every call; nothing is cached here.
     */
    public static final p_2 createFragment() {
        return new ChannelSelectionFragment();
    }
}
