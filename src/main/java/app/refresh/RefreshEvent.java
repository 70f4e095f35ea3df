/*
 * Refresh events; OnRefreshPulled is a singleton reached through INSTANCE, since its constructor
 * is private.
 */
package app.refresh;

public interface RefreshEvent {
    final class OnRefreshPulled implements RefreshEvent {
        public static final RefreshEvent.OnRefreshPulled INSTANCE = new RefreshEvent.OnRefreshPulled();

        private OnRefreshPulled() {}

        /**
         * Every OnRefreshPulled equals every other, and the fixed hash code keeps hashing
         * consistent with that.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RefreshEvent.OnRefreshPulled)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1366475539;
        }

        @Override
        public String toString() {
            return "OnRefreshPulled";
        }
    }
}
