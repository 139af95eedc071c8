// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only what the plug-in calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    /** The API is supported when WeChat is installed with major version 6 or later. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return () -> {
            try {
                String versionName = context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionName;
                return Integer.parseInt(versionName.split("\\.")[0].trim()) >= 6;
            } catch (Exception e) {
                return false;
            }
        };
    }
}
