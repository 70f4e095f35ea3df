/*
 * Defines the grant and decline decisions the presenter emits and accepts.
 */
package marketing.primer

public sealed class PrimerEvent {
    public sealed class Decision : PrimerEvent() {
        public data object Grant : Decision()
        public data object Decline : Decision()
    }
}
