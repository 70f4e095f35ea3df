/*
 * Marketing event contract: implementers expose their events as a flow of strings.
 */
package app.marketing

import kotlinx.coroutines.flow.Flow

interface ActionScope {
    val flow: Flow<String>
}

interface WhiteLabelFeature
