package com.miretor.gomeet.rfidapi;

/**
 * Error codes for a tag access. Ok is the only success value. The others tell a handle mismatch, a
 * bad CRC, no reply, a bad password or a lost tag from a failed operation.
 */
public enum macAccessError {
    /**
     * No Error
     */

    Ok,

    /**
     *

     AccessError :

     The specified handle does not match the handle

     of the tag being accessed.

     */

    HandleMismatch,

    /**
     *

     AccessError :

     The CRC of the tag response is in error.

     */

    CRCErrorOnTagResponse,

    /**
     *

     AccessError :

     The tag did not respond.

     */

    NoTagReply,

    /**
     *

     AccessError :

     The password is incorrect.

     */

    InvalidPassword,

    /**
     *

     AccessError :

     When attempting to kill a tag, the kill password

     value cannot be zero.

     */

    ZeroKillPassword,

    /**
     *

     AccessError :

     The tag has been lost since the antenna cycle started.

     */

    TagLost,

    /**
     *

     AccessError :

     The format of the command is invalid.

     */

    CommandFormatError,

    /**
     *

     AccessError :

     The ReadCount is invalid.

     */

    ReadCountInvalid,

    /**
     *

     AccessError :

     The maximum retry count has been exceeded.

     */

    OutOfRetries,

    /**
     *

     AccessError :

     The operation has failed on the tag.

     */

    OperationFailed,
}
