/*
 * Answers the checks made before a payment: whether the host app holds the listed permissions,
 * whether a requested channel code is offered, and whether a client app is installed at a usable
 * version. Version checks read PluginConfig.context, so init must have stored a context first. The
 * channel check reads the plug-in flag that init records in MessageCache.
 */
package com.bramelio.plugin.core.check;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.utils.StringUtils;

public final class PluginChecker {
    private static final PluginChecker INSTANCE = new PluginChecker();
    /** The permissions the plug-in's manifest declares. */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    public static PluginChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasAllPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            // Checks against the host app's own package name, so the merchant app's manifest is
            // the one that must declare each permission.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A blank channel is left for the user to choose; a code that is no TRANS_TYPE is not available. */
    public static boolean isChannelAvailable(String code) {
        if (StringUtils.isBlank(code)) {
            return true;
        }
        for (TRANS_TYPE type : TRANS_TYPE.values()) {
            if (type.getCode().equals(code)) {
                // A known code passes unless it is WECHAT_PLUGIN_PAY and the SDK class was not
                // found at init. For example, "02" without the sub-package gives false, while "01"
                // and "03" always pass here.
                return type != TRANS_TYPE.WECHAT_PLUGIN_PAY || MessageCache.getInstance().isWechatPluginInstalled();
            }
        }
        return false;
    }

    public static boolean checkWechatPaySupportVersion() {
        return checkSupportVersion("com.tencent.mm");
    }

    public static boolean checkQqPaySupportVersion() {
        return checkSupportVersion("com.tencent.mobileqq");
    }

    /** The client is installed and its major version is at least 5. */
    private static boolean checkSupportVersion(String packageName) {
        try {
            String versionName = PluginConfig.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Only the part before the first dot counts: "6.7.3" gives 6 and passes, and "4.7"
            // gives 4 and fails. A missing package, null version or non-numeric major version
            // lands in the catch and yields false.
            return Integer.parseInt(versionName.split("\\.")[0].trim()) >= 5;
        } catch (Exception e) {
            return false;
        }
    }
}
