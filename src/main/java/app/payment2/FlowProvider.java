package app.payment2;

import stream.Flow;

public interface FlowProvider {
    /**
     * Exposes a Flow; values reach callers only through that stream.
     */
    Flow get();
}
