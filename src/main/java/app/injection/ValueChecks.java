/*
 * Boolean tests on a ValueSource: its number against a threshold, its page index paired with a
 * completed step, and its typing code.
 */
package app.injection;

import values.ValueSource;

public abstract class ValueChecks {
    public static final boolean isGreaterThan(ValueSource source, int value) {
        return greaterThan(source, value);
    }

    public static final boolean isFirstStep(ValueSource source) {
        return firstStep(source);
    }

    public static final boolean isSecondStep(ValueSource source) {
        return secondStep(source);
    }

    public static final boolean isTypeTwo(ValueSource source) {
        return typeTwo(source);
    }

    public static final boolean isTypeThree(ValueSource source) {
        return typeThree(source);
    }

    /**
     * A null value counts as not greater; otherwise the value is truncated to int first, so 3.9
     * against 3 gives false.
     */
    private static final boolean greaterThan(ValueSource source, int value) {
        Number number = source.getValue();
        return number != null && number.intValue() > value;
    }

    /**
     * Passes only on page 0 with step 0 completed.
     */
    private static final boolean firstStep(ValueSource source) {
        return source.getPageIndex() == 0 && source.isStepCompleted(0);
    }

    /**
     * Unlike firstStep, any page index of 1 or above passes, for example page 4 with step 1
     * completed.
     */
    private static final boolean secondStep(ValueSource source) {
        return source.getPageIndex() >= 1 && source.isStepCompleted(1);
    }

    private static final boolean typeTwo(ValueSource source) {
        return source.getTyping() == 2;
    }

    private static final boolean typeThree(ValueSource source) {
        return source.getTyping() == 3;
    }
}
