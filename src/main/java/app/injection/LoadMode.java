/*
 * Two singleton LoadMode variants, Flexible and Immediate; private constructors leave INSTANCE as
 * the only way to get either one.
 */
package app.injection;

public interface LoadMode {
    final class Flexible implements LoadMode {
        public static final LoadMode.Flexible INSTANCE = new LoadMode.Flexible();

        private Flexible() {}

        /**
         * Any Flexible equals any other Flexible; with a single instance this is just identity,
         * and the constant hash code stays consistent with it.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LoadMode.Flexible)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -482000744;
        }

        @Override
        public String toString() {
            return "Flexible";
        }
    }

    /**
     * Built like Flexible; it never equals a Flexible, because the instanceof test is
     * class-specific.
     */
    final class Immediate implements LoadMode {
        public static final LoadMode.Immediate INSTANCE = new LoadMode.Immediate();

        private Immediate() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LoadMode.Immediate)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 814982276;
        }

        @Override
        public String toString() {
            return "Immediate";
        }
    }
}
