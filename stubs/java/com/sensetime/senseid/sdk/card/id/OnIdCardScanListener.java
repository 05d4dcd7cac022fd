/*
 * Stand-in for the SenseTime ID-card SDK's OnIdCardScanListener: how IdCardApi reports a scan
 * session given to init.
 */
package com.sensetime.senseid.sdk.card.id;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public interface OnIdCardScanListener {

	void onError(ResultCode errorCode);

	/** Every side asked for has been read. */
	void onSuccess(IdCardInfo cardInfo);

	/** The cloud anti-fraud check of a read card has begun. */
	void onOnlineCheckBegin();

	/** One side has been read while both are asked for. */
	void onOneSideSuccess(IdCardInfo cardInfo);
}
