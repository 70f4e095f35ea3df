/*
 * Creates a new ChannelSelectionFragment on every createFragment() call; nothing is cached.
 */
package app.channels;

import androidx.fragment.app.Fragment;

public abstract class StateFactory {

    public static final Fragment createFragment() {
        return new ChannelSelectionFragment();
    }
}
