/*
 * Supplies the stream of support messages that ContactSupportViewModel turns into dialogs.
 */
package contact.selvatec

import events.EventStream

interface SupportEventSource {
    val events: EventStream<String>
}
