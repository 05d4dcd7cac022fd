package com.miretor.gomeet.rfidapi;

/**
 * Class representing the results associated with a tag memory write.
 */
public enum tagMemoryOpResult {

    /**
     * Tag operation successfully performed
     */

    Ok,
    /**
     * EPC write operation failed on tag
     */

    OperationFailed

}
