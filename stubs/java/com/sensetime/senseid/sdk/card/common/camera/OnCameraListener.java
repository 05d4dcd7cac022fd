/*
 * Stand-in for the SenseTime card SDK's OnCameraListener: receives CameraUtil's preview frames
 * (NV21, the given size) and its errors.
 */
package com.sensetime.senseid.sdk.card.common.camera;

import com.sensetime.senseid.sdk.card.common.type.Size;

public interface OnCameraListener {

	void onCameraDataFetched(byte[] data, Size size);

	void onError(CameraError error);
}
