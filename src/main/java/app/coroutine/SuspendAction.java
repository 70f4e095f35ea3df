package app.coroutine;

import kotlin.coroutines.Continuation;

/**
 * Interface for suspend function calls.
 */
public interface SuspendAction {
    /**
     * Suspend convention: returns the result, or a suspension marker and later resumes
     * $completion.
     */
    Object execute(Continuation $completion);
}
