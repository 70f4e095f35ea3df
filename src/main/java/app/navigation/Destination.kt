package app.navigation

/** The app's navigation destinations, as some screens import them. */
typealias Destination = navigation.Destination
