// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only what the plug-in calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppSupportAPI();
}
