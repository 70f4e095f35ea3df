package app.events

import text.UiText

/** The screen's queue of snackbar texts. */
typealias SnackbarQueue = Dispatcher<UiText>
