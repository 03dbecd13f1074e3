/*
 * Only carries a message, passed straight to RuntimeException.
 */
package exceptions;

/** An ad that cannot be shown. Unchecked: callers catch it where they show one. */
public class AdException extends RuntimeException {
    public AdException(String message) {
        super(message);
    }
}
