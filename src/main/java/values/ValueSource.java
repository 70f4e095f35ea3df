/*
 * Java contract for a number, page index, step completion and typing.
 */
package values;

public interface ValueSource {
    Number getValue();

    int getPageIndex();

    boolean isStepCompleted(int step);

    int getTyping();
}
