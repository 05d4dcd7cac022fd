package com.miretor.gomeet.rfidapi;

/**
 * Whether filter results are used as they are or inverted before they are combined.
 */
public enum matchType {
    /**
     *

     Inverse. Use the inverse of the match results. One
     FieldBank per function is deemed inverse matched, the
     remaining function's criteria are matched normally. So
     N FieldBanks are used for inverse matching with the other
     FieldBank maintaining the regular or inverse matching
     as per the MatchType but combined with the N inverse
     matches.


     */

    Inverse,

    /**
     *

     Regular. Use the match results

     */

    Regular,
}
