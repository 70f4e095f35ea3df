/*
 * Declares record operations in Kotlin suspend form, where each method takes a trailing
 * Continuation and returns Object. observe takes a Function1 callback, and mapAll takes a
 * Function2 mapper.
 */
package app.sync;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface SyncRepository {

    Object fetchRecord(String id, Continuation continuation);

    Object saveAll(List records, Continuation continuation);

    Object observe(String id, Function1 parseKey, Continuation continuation);

    Object deleteRecord(String id, Continuation continuation);

    Object clearAll(Continuation continuation);

    Object mapAll(List records, Function2 mapper, Continuation continuation);
}
