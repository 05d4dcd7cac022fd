package com.miretor.gomeet.rfidapi;

/**
 * Checked exception, so callers must catch or declare it. The four constructors mirror those of
 * Exception.
 */
public class radioBusyException extends Exception {

    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID =100L;
    /**
     * Constructor
     */
    public radioBusyException() {
    }

    /**
     * Constructor - sets the given message String
     * @param message String which will appear when thrown
     */
    public radioBusyException(String message) {
        super(message);
    }

    /**
     * Constructor - sets the given message String and throwable excepton object
     * which may be used to wrap another throwable object.
     * @param message String which will appear when thrown
     * @param cause Throwable which may be used to wrap another Throwable Object.
     */
    public radioBusyException(String message, Throwable cause)
    {
        // Keeps the wrapped cause so the original stack trace survives.
        super(message, cause);
    }

    /**
     * Constructor - Sets a message derived from the Throwable Object
     * passed.
     * @param cause Throwable which may used to set a message and be wrapped.
     */
    public radioBusyException(Throwable cause)
    {
        super(cause);
    }
}
