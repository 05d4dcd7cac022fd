/*
 * Checked exception for a radio failure; each of its four constructors passes its message and
 * cause unchanged to the matching Exception constructor.
 */
package com.miretor.gomeet.rfidapi;

public class radioFailException extends Exception {

    private static final long serialVersionUID = 101L;


    public radioFailException() {
    }

    public radioFailException(String message) {
        super(message);
    }

    public radioFailException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public radioFailException(Throwable cause)
    {
        super(cause);
    }
}
