package com.bramelio.plugin.conf;

import android.content.Context;
import android.os.Looper;

public final class PluginConfig {
    /**
     * Set by init; until then checkSupportVersion returns false.
     */
    public static Context context;

    /** Gives the calling thread a Looper when it has none, so that dialogs can be built on it. */
    public static void prepare() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
