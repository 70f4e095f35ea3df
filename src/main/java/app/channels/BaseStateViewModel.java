package app.channels;

import kotlinx.coroutines.flow.Flow;
import flow.ScreenStateFlow;

import androidx.lifecycle.ViewModel;

/**
 * Screen model contract: channel type events go in, state and one-off effects come out.
 */
public abstract class BaseStateViewModel extends ViewModel {
    /**
     * Called once for each user selection of a channel type.
     */
    public abstract void onEvent(ChannelState.Ready.ChannelType channelType);

    public abstract Flow effects();

    public abstract ScreenStateFlow getState();
}
