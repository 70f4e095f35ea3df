/*
 * ViewModel contract: onEvent takes a ChannelType, getState exposes ChannelState as a StateFlow,
 * and effects() streams UiText values.
 */
package app.channels;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import androidx.lifecycle.ViewModel;

import text.UiText;

public abstract class BaseStateViewModel extends ViewModel {
    public abstract void onEvent(ChannelState.Ready.ChannelType channelType);

    public abstract Flow<UiText> effects();

    public abstract StateFlow<ChannelState> getState();
}
