/*
 * Validation outcomes used as the second type of Result2 by PaymentLauncher and Refresher. Each of
 * the four nested classes has a private constructor and a public instance field, so that field
 * holds its only instance and identity checks work as well as equals. equals accepts any object of
 * the same class, and hashCode returns a fixed constant per class, so equal values hash alike.
 */
package app.payment.stripe;

public interface ValidationResult {

    /**
     * toString returns the bare name Generic, with no fields, since the class has none.
     */
    public final class GenericResult implements ValidationResult {
        public static final GenericResult instance = new GenericResult();

        private GenericResult() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // instanceof is false for null, so equals(null) returns false.
            if (!(obj instanceof GenericResult)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return 1039471241;
        }

        public String toString() {
            return "Generic";
        }
    }

    /**
     * Same pattern: one shared instance, class-based equals, a constant hashCode and toString
     * returning InvalidEmail.
     */
    public final class InvalidEmailResult implements ValidationResult {
        public static final InvalidEmailResult instance = new InvalidEmailResult();

        private InvalidEmailResult() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InvalidEmailResult)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return 121807475;
        }

        public String toString() {
            return "InvalidEmail";
        }
    }

    /**
     * Same pattern, with toString returning InvalidIban.
     */
    public final class InvalidIbanResult implements ValidationResult {
        public static final InvalidIbanResult instance = new InvalidIbanResult();

        private InvalidIbanResult() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InvalidIbanResult)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return -965793457;
        }

        public String toString() {
            return "InvalidIban";
        }
    }

    /**
     * Same pattern, with toString returning InvalidOwnerName.
     */
    public final class InvalidOwnerNameResult implements ValidationResult {
        public static final InvalidOwnerNameResult instance = new InvalidOwnerNameResult();

        private InvalidOwnerNameResult() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InvalidOwnerNameResult)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return 172319541;
        }

        public String toString() {
            return "InvalidOwnerName";
        }
    }
}
