/*
 * Declares reading an enabled flag and setting it, both through RxJava Singles.
 */
package app.component;

import io.reactivex.rxjava3.core.Single;

public interface Switchable {
    Single getEnabled();
    Single setEnabled(boolean enabled);
}
