/*
 * Lists the pay channels, each with a two-character code that order strings and PluginChecker
 * match against, and a name shown on the pay-method screen.
 */
package com.bramelio.plugin.conf.code;

public enum TRANS_TYPE {
    WECHAT_WAP_PAY("01", "微信网页支付"),
    WECHAT_PLUGIN_PAY("02", "微信支付"),
    QQ_PAY("03", "QQ钱包");

    private final String code;
    private final String displayName;

    TRANS_TYPE(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }
}
