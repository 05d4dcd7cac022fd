/*
 * Stand-in for the SenseTime silent-liveness SDK's SilentLivenessHttpUtils: the LivenessUtils the
 * silent library uses.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import com.sensetime.senseid.sdk.liveness.silent.common.network.LivenessUtils;

class SilentLivenessHttpUtils extends LivenessUtils {
}
