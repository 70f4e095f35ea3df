package app.coroutine;

import kotlin.coroutines.Continuation;

/**
 * Interface for suspend function calls.
 */
public interface SuspendTask {
    /**
     * Same suspend convention as SuspendAction; $completion gets the result if the call suspends.
     */
    Object execute(Continuation $completion);
}
