/*
 * Three outcomes; entries holds Kotlin EnumEntries built from values().
 */
package app.sync;

public enum JobResult {
    CANCEL,
    FINISHED,
    RETRY;

    private static final kotlin.enums.EnumEntries<app.sync.JobResult> entries =
            kotlin.enums.EnumEntriesKt.enumEntries(values());
}
