/* Stand-in for a Tencent map engine helper (part of a renderer's SDK, not available here): packs values into little-endian bytes for the native engine. */
package com.tencent.tencentmap.mapsdk.maps.a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class an {
    public static byte[] a(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    public static byte[] a(float value) {
        return a(Float.floatToIntBits(value));
    }

    public static byte[] a(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
