package app.payment2;

import async.Single;

public interface StringLauncher {
    /**
     * Needs only a string, with no Fragment or PaymentMethod, to launch.
     */
    Single launch(String str);
}
