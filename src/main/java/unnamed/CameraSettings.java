/*
 * Keeps camera control settings in a state flow and turns them into a camera2 capture-request map.
 * update$default merges new values into the current CameraState through a compare-and-set retry
 * loop, so concurrent updates don't overwrite each other. toMap reads one snapshot and emits an
 * entry only for each field that is set. Every field starts unset, so toMap on a fresh instance
 * returns an empty map.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CameraSettings {
    /**
     * This holds the only shared state, and every field starts null, meaning not set.
     */
    public final MutableStateFlow stateRef =
            StateFlowKt.MutableStateFlow(new CameraState(
                            (AeMode) null,
                            (AfMode) null,
                    (AwbMode) null,
                    (FlashMode) null,
            (List) null,
                    (List) null,
                    (List) null,
                    (Boolean) null,
                    (Boolean) null,
                    (Boolean) null
            ));

    /**
     * Each set bit in mask drops its argument as if it were not given. Bit 1 is the AE mode, and
     * the bits double up to 512 for the AWB lock. For example, mask 9 (1 plus 8) ignores the AE
     * and flash modes and keeps what the state already holds for them.
     */
    public static void update$default(
            CameraSettings cameraSettings, AeMode aeMode, AfMode afMode, AwbMode awbMode, FlashMode flashMode,
            List aeRegions, List afRegions, List awbRegions,
            Boolean aeLock, Boolean flag, Boolean awbLock,
            int mask
    ) {
        AeMode newAeMode = (mask & 1) != 0 ? null : aeMode;
        AfMode newAfMode = (mask & 2) != 0 ? null : afMode;
        AwbMode newAwbMode = (mask & 4) != 0 ? null : awbMode;
        FlashMode newFlashMode = (mask & 8) != 0 ? null : flashMode;
        List newAeRegions = (mask & 16) != 0 ? null : aeRegions;
        List newAfRegions = (mask & 32) != 0 ? null : afRegions;
        List newAwbRegions = (mask & 64) != 0 ? null : awbRegions;
        Boolean newAeLock = (mask & 128) != 0 ? null : aeLock;
        Boolean newFlag = (mask & 256) != 0 ? null : flag;
        Boolean newAwbLock = (mask & 512) != 0 ? null : awbLock;
        MutableStateFlow stateHolder = cameraSettings.stateRef;
        // Retries until no other writer changed the value between the read and compareAndSet. Each
        // attempt rebuilds the new state from the freshly read snapshot.
        while (true) {
            Object current = stateHolder.getValue();
            // Because null means keep, a field once set can't be cleared back to null through this
            // method.
            CameraState old = (CameraState) current;
            // Null values and empty region lists keep the current state.
            CameraState updated = new CameraState(
                    newAeMode == null ? old.ae : newAeMode,
                    newAfMode == null ? old.af : newAfMode,
                    newAwbMode == null ? old.awb : newAwbMode,
                    newFlashMode == null ? old.flash : newFlashMode,
                    newAeRegions != null ? (newAeRegions.isEmpty() ? null : newAeRegions) != null ? newAeRegions : old.aeRegions : old.aeRegions,
                    newAfRegions != null ? (newAfRegions.isEmpty() ? null : newAfRegions) != null ? newAfRegions : old.afRegions : old.afRegions,
                    newAwbRegions != null ? (newAwbRegions.isEmpty() ? null : newAwbRegions) != null ? newAwbRegions : old.awbRegions : old.awbRegions,
                    newAeLock != null ? newAeLock : old.aeLock,
                    newFlag != null ? newFlag : old.flag,
                    newAwbLock != null ? newAwbLock : old.awbLock
            );
            if (stateHolder.compareAndSet(current, updated)) {
                return;
            }
        }
    }

    /**
     * Builds an insertion-ordered map over nine camera2 keys: the AE, AF, AWB and flash modes, the
     * three region lists and the two locks. Unset fields are left out, and the flag field has no
     * key in this map.
     */
    public final LinkedHashMap toMap() {
        CameraState state = (CameraState) this.stateRef.getValue();
        CaptureRequest.Key aeModeKey = CaptureRequest.CONTROL_AE_MODE;
        // Calling getClass() on each key has no effect other than throwing NullPointerException if
        // the constant were null.
        aeModeKey.getClass();
        CaptureRequest.Key afModeKey = CaptureRequest.CONTROL_AF_MODE;
        afModeKey.getClass();
        CaptureRequest.Key awbModeKey = CaptureRequest.CONTROL_AWB_MODE;
        awbModeKey.getClass();
        CaptureRequest.Key flashModeKey = CaptureRequest.FLASH_MODE;
        flashModeKey.getClass();
        CaptureRequest.Key aeRegionsKey = CaptureRequest.CONTROL_AE_REGIONS;
        aeRegionsKey.getClass();
        CaptureRequest.Key afRegionsKey = CaptureRequest.CONTROL_AF_REGIONS;
        afRegionsKey.getClass();
        CaptureRequest.Key awbRegionsKey = CaptureRequest.CONTROL_AWB_REGIONS;
        awbRegionsKey.getClass();
        CaptureRequest.Key aeLockKey = CaptureRequest.CONTROL_AE_LOCK;
        aeLockKey.getClass();
        CaptureRequest.Key awbLockKey = CaptureRequest.CONTROL_AWB_LOCK;
        awbLockKey.getClass();

        LinkedHashMap map = new LinkedHashMap();
        AeMode aeMode = state.ae;
        // Modes go into the map as their value field, not as the enum object.
        if (aeMode != null) map.put(aeModeKey, aeMode.value);

        AfMode afMode = state.af;
        if (afMode != null) map.put(afModeKey, afMode.value);

        AwbMode awbMode = state.awb;
        if (awbMode != null) map.put(awbModeKey, awbMode.value);

        FlashMode flashMode = state.flash;
        if (flashMode != null) map.put(flashModeKey, flashMode.value);

        Collection collection = state.aeRegions;
        if (collection != null) {
            Collection regions = collection;
            // Region lists become MeteringRectangle arrays, which is the value type of the camera2
            // region keys.
            map.put((CaptureRequest.Key)aeRegionsKey, regions.toArray(new MeteringRectangle[0]));
        }

        collection = state.afRegions;
        if (collection != null) {
            Collection regions = collection;
            map.put((CaptureRequest.Key)afRegionsKey, regions.toArray(new MeteringRectangle[0]));
        }

        collection = state.awbRegions;
        if (collection != null) {
            Collection regions = collection;
            map.put((CaptureRequest.Key)awbRegionsKey, regions.toArray(new MeteringRectangle[0]));
        }

        Boolean aeLock = state.aeLock;
        if (aeLock != null) map.put(aeLockKey, aeLock);

        Boolean awbLock = state.awbLock;
        if (awbLock != null) map.put(awbLockKey, awbLock);

        return map;
    }
}
