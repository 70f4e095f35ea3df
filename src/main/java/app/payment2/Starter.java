/*
 * Declares a start operation that takes two Strings and returns a raw Single.
 */
package app.payment2;

import io.reactivex.rxjava3.core.Single;

public interface Starter {
    Single start(String str, String str2);
}
