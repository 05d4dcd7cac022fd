/*
 * Judges each detection result for the silent liveness library and decides whether detection
 * continues, restarts or finishes. A run finishes on timeout or on a passing result: the engine is
 * stopped, its protobuf result, images and face box are copied into the result, the engine is
 * released, and processDetectResult receives the result. A face too close or too far restarts
 * preparation, and other results only report status.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;

import java.util.Arrays;
import java.util.List;

class SilentState implements LivenessState {
    /**
     * Read and written directly: timing fields, stop, release and the result hooks all go through
     * it.
     */
    final SilentLivenessLibrary library;

    SilentState (SilentLivenessLibrary library) {
        this.library = library;
    }

    @Override
    public void checkResult (DetectResult result) {
        // tempCostTime measures the timeout window from mStartTime, while costTime, the value
        // reported, runs from the first frame.
        long tempCostTime = SystemClock.uptimeMillis () - library.mStartTime;
        long costTime = SystemClock.uptimeMillis () - library.mFirstFrameTime;

        // A non-positive mDetectTimeout disables the timeout; with 10000 ms and mStartTime 1000, a
        // frame at 12000 gives 11000 and ends the run.
        if (library.mDetectTimeout > 0 && tempCostTime > library.mDetectTimeout) { //timeout
            library.mStartTime = -1;

            // If stopping fails, the engine is only released and no result callback is made.
            if (!library.stop ()) {
                library.release ();
            } else {
                if (result != null) {
                    byte[] pb = library.getResult ();

                    if (pb != null && pb.length > 0) {
                        // Copied so later changes to the array returned by getResult do not reach
                        // the result.
                        result.protobuf = Arrays.copyOf (pb, pb.length);
                    }

                    List<byte[]> images = library.getImages ();

                    if (images != null && images.size () > 0) {
                        result.images = images;
                    }
                }

                // This runs even when result is null; the face bounds are then not copied.
                DetectResult face = library.nativeGetResultFace ();

                if (face != null && result != null) {
                    result.left = face.left;
                    result.top = face.top;
                    result.right = face.right;
                    result.bottom = face.bottom;

                    // Release comes before processDetectResult, so the engine is freed before the
                    // result hook runs.
                    library.release ();
                    library.processDetectResult (result, costTime, new Rect (result.left, result.top,
                            result.right, result.bottom));
                } else {
                    library.release ();
                    library.processDetectResult (result, costTime, null);
                }
            }
        } else {
            if (result != null && (result.faceDistance == FaceDistance.CLOSE
                    || result.faceDistance == FaceDistance.FAR)) {
                // A face too close or too far re-prepares detection, which also installs a fresh
                // SilentState, before the distance is reported.
                library.prepare (4);
                library.onStatusUpdate (result.faceState, result.faceDistance);
            } else if (result != null && result.passed) {
                library.mStartTime = -1;

                if (!library.stop ()) {
                    library.release ();
                } else {
                    byte[] pb = library.getResult ();

                    if (pb != null && pb.length > 0) {
                        result.protobuf = Arrays.copyOf (pb, pb.length);
                    }

                    // Unlike the timeout path, images are assigned even when null or empty.
                    result.images = library.getImages ();
                    DetectResult face = library.nativeGetResultFace ();

                    if (face != null) {
                        result.left = face.left;
                        result.top = face.top;
                        result.right = face.right;
                        result.bottom = face.bottom;

                        library.release ();
                        library.processDetectResult (result, costTime, new Rect (result.left, result.top,
                                result.right, result.bottom));

                    } else {
                        library.release ();
                        library.processDetectResult (result, costTime, null);
                    }
                }
            } else {
                // This branch is also reached when result is null, and then no status is reported.
                if (result != null) {
                    library.onStatusUpdate (result.faceState, result.faceDistance);
                }
            }
        }
    }
}
