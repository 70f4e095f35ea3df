/*
 * Hands out UpdateProvider objects. getInstance returns one lazily created shared factory, while
 * get and createDependency build a new UpdateProvider on every call, so nothing is cached.
 */
package app.injection;

import dagger.internal.Factory;

public final class InstanceProvider implements Factory {
    public static InstanceProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public static UpdateProvider createDependency() {
        return new UpdateProvider();
    }

    @Override
    public UpdateProvider get() {
        return createDependency();
    }

    private abstract static class InstanceHolder {
        private static final InstanceProvider instance = new InstanceProvider();

        static InstanceProvider getInstance() {
            return instance;
        }
    }
}
