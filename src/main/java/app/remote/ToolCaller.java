/*
 * Kotlin suspend form: call by name with a raw argument list.
 */
package app.remote;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ToolCaller {

    Object callTool(String name, List args, Continuation continuation);
}
