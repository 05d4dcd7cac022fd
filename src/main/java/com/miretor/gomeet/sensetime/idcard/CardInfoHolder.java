/*
 * Static slot holding one IdCardInfo; only this package writes it, any class reads it, and it
 * starts null.
 */
package com.miretor.gomeet.sensetime.idcard;

import com.sensetime.senseid.sdk.card.id.IdCardInfo;

public final class CardInfoHolder {

    private static IdCardInfo sCardInfo = null;

    public static IdCardInfo getCardInfo() {
        return sCardInfo;
    }

    static void setCardInfo(final IdCardInfo info) {
        sCardInfo = info;
    }

    private CardInfoHolder() {
    }
}
