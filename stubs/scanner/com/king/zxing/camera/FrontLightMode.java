/*
 * Stand-in for the scanner library's front light setting (see CaptureActivity); the stand-in
 * camera has no light.
 */
package com.king.zxing.camera;

public enum FrontLightMode {
    AUTO
}
