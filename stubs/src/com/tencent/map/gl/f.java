/* Stand-in for the Tencent map engine's callback handler (part of a renderer's SDK, not available here): receives the native engine's callbacks and answers none of them. */
package com.tencent.map.gl;

import android.content.Context;
import android.content.res.Resources;

public class f {
    public interface a {
    }

    private final Context context;
    private final Resources resources;
    private final a downloader;

    public f(Resources resources, a downloader) {
        this(null, resources, downloader);
    }

    public f(Context context, Resources resources, a downloader) {
        this.context = context;
        this.resources = resources;
        this.downloader = downloader;
    }

    public Object a(int msgType, int intArg, String strArg, byte[] data) {
        return null;
    }
}
