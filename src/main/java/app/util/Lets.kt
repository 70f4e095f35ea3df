/*
 * Runs block only when every argument is non-null, otherwise returns null; a block returning null
 * looks the same.
 */
package app.util

inline fun <A : Any, B : Any, R> letBoth(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null

inline fun <A : Any, B : Any, C : Any, R> letAll(first: A?, second: B?, third: C?, block: (A, B, C) -> R): R? =
    if (first != null && second != null && third != null) block(first, second, third) else null
