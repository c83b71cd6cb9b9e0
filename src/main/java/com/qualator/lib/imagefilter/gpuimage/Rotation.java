package com.qualator.lib.imagefilter.gpuimage;

/**
 * The rotation to be applied to a image during a draw.
 */
public enum Rotation {
    /**
     * Rotations in quarter turns; NORMAL applies no rotation.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
