/*
 * A checked exception with an optional message; callers must catch or declare it.
 */
package de.selrotia.base.ads;

public class MissingAdDataException extends Exception {

    public MissingAdDataException() {
        super();
    }

    public MissingAdDataException(String message) {
        super(message);
    }
}
