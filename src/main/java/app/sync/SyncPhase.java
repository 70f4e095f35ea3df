/*
 * Four phases; entries holds Kotlin EnumEntries built from values().
 */
package app.sync;

public enum SyncPhase {
    READY,
    INVALIDATE,
    NOT_READY,
    SKIP;

    private static final kotlin.enums.EnumEntries<app.sync.SyncPhase> entries =
            kotlin.enums.EnumEntriesKt.enumEntries(values());
}
