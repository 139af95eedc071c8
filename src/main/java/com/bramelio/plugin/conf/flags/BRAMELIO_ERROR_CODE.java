/*
 * Error codes passed to the merchant's failure callback, each paired with the message text sent
 * alongside it.
 */
package com.bramelio.plugin.conf.flags;

public enum BRAMELIO_ERROR_CODE {
    PE007("客户端未安装"),
    PE008("客户端版本不支持"),
    PE012("未添加该支付渠道子包");

    private final String errorMsg;

    BRAMELIO_ERROR_CODE(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
