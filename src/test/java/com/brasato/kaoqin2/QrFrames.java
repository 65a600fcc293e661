/*
 * Builds a 640 x 480 NV21 preview frame with a 300-pixel QR code of the given text centred in it,
 * to feed the scanner's preview callback.
 */
package com.brasato.kaoqin2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

/** Camera preview frames (NV21, 640 x 480) that show a QR code, as a camera would deliver them. */
public class QrFrames {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    public static byte[] frame(String text) throws Exception {
        // The buffer holds the 640 x 480 luma plane plus half as many bytes of interleaved chroma;
        // 128 is neutral chroma, so the picture stays grey.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int cx = x - 170;
                int cy = y - 90;
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                frame[y * WIDTH + x] = (byte) (dark ? 20 : 235);
            }
        }
        return frame;
    }
}
