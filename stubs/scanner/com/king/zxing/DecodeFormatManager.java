/*
 * Stand-in for the scanner library's format sets (see CaptureActivity): d is the QR code set.
 */
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormatManager {

    public static final Collection<BarcodeFormat> d = EnumSet.of(BarcodeFormat.QR_CODE);
}
