package com.miretor.gomeet.rfidapi;

/**
 * Result of a control command; SERIALPORTERROR is kept apart from ERROR so a port fault is not
 * read as a refused command.
 */
public enum ctrlOperateResult {

    /**
     * Command accepted
     */

    OK,
    /**
     * Command not accepted
     */

    ERROR,
    /**
     * Serial port exception
     */
    SERIALPORTERROR
}
