package app.component;

import dg.u_2;

public interface Switchable {
    u_2 getEnabled();
    /**
     * setEnabled returns a value of the same type as getEnabled instead of void.
     */
    u_2 setEnabled(boolean enabled);
}
