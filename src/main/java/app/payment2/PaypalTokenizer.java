/*
 * Defines a suspending paypal tokenize call and its two possible outcomes, each a stateless
 * singleton. Callers can compare results with equals or by identity, because each result class has
 * a single shared instance and equals accepts any object of the same class.
 */
package app.payment2;

import androidx.fragment.app.FragmentActivity;
import kotlin.coroutines.Continuation;

public interface PaypalTokenizer {
    Object tokenize(FragmentActivity fragmentActivity, String str, Continuation<? super TokenizeResult> continuation);

    public interface TokenizeResult {

        public final class ErrorResult implements TokenizeResult {
            /**
             * The only instance, because the constructor is private; callers use this field rather
             * than creating new objects.
             */
            public static final ErrorResult instance = new ErrorResult();

            private ErrorResult() {
            }

            /**
             * Any ErrorResult equals any other, and it never equals null or a StartedResult.
             */
            @Override // java.lang.Object
            public boolean equals(Object object) {
                if (this == object) {
                    return true;
                }
                if (!(object instanceof ErrorResult)) {
                    return false;
                }
                return true;
            }

            /**
             * A fixed constant keeps hashCode consistent with equals, which treats every
             * ErrorResult as equal.
             */
            @Override // java.lang.Object
            public int hashCode() {
                return 1365176011;
            }

            @Override // java.lang.Object
            public String toString() {
                return "Error";
            }
        }

        public final class StartedResult implements TokenizeResult {
            /**
             * The only instance, because the constructor is private, so identity checks against it
             * work.
             */
            public static final StartedResult instance = new StartedResult();

            private StartedResult() {
            }

            /**
             * Same rule as ErrorResult: any StartedResult equals any other, and it never equals
             * null or another result type.
             */
            @Override // java.lang.Object
            public boolean equals(Object object) {
                if (this == object) {
                    return true;
                }
                if (!(object instanceof StartedResult)) {
                    return false;
                }
                return true;
            }

            /**
             * A fixed value, consistent with equals treating all StartedResult objects as one.
             */
            @Override // java.lang.Object
            public int hashCode() {
                return 1550923908;
            }

            @Override // java.lang.Object
            public String toString() {
                return "Started";
            }
        }
    }
}
