/*
 * Navigation helper: bind wraps the route and content in a DestinationSource.Destination, wraps
 * that in a NavigateEvent and dispatches it to the given Navigator.
 */
package app.di.core;

import content.Content;

import destination.DestinationSource;

import navigation.NavigateEvent;

import navigator.Navigator;

public abstract class EventBinder {
    public static final void bind(Navigator navigator, String route, Content content) {
        bindInternal(navigator, route, content);
    }

    private static final void bindInternal(Navigator navigator, String route, Content content) {
        navigator.dispatch(new NavigateEvent(new DestinationSource.Destination(route, content)));
    }
}
