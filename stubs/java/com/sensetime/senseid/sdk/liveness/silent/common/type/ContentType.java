/*
 * Stand-in for the SenseTime silent-liveness SDK's ContentType: the kind of content a network
 * request was made for, handed back with its answer (a DetectResult).
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public interface ContentType {
}
