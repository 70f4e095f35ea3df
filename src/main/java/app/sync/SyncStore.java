/*
 * Declares five writes in Kotlin suspend form, each with a trailing Continuation and an Object
 * return; the lists and sets are raw types.
 */
package app.sync;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;

public interface SyncStore {
    // API for mutation
    Object renameItem(String id, String newName, Continuation continuation);
    Object insertAll(List list, Continuation continuation);
    Object addTags(String id, Set set, Continuation continuation);
    Object removeAll(List list, Continuation continuation);
    Object updateAll(List activities, Continuation continuation);

}
