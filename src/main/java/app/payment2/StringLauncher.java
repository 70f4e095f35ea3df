/*
 * Declares a launcher that takes one String and returns a raw Single.
 */
package app.payment2;

import io.reactivex.rxjava3.core.Single;

public interface StringLauncher {
    Single launch(String str);
}
