package com.bramelio.plugin.base;

import android.content.Context;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public abstract class BasePayProcessor {
    protected RequestParams requestParams;

    /**
     * The plug-in's init method, which startPay asks for first: keeps the context and records
     * whether the WeChat SDK sub-package is present.
     */
    public void init(Context context) {
        // Static, so every later reader of PluginConfig.context sees the context from the latest
        // init.
        PluginConfig.context = context;
        MessageCache cache = MessageCache.getInstance();
        try {
            // Only whether the class loads is tested; the result decides whether WECHAT_PLUGIN_PAY
            // is offered.
            Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory");
            cache.setWechatPluginInstalledFlag(true);
        } catch (ClassNotFoundException e) {
            cache.setWechatPluginInstalledFlag(false);
        }
        // Set last, so inited turns true only once the context and the plug-in flag are stored.
        cache.setInitedFlag(true);
    }

    public abstract void modelCallBack(TaskMessage taskMessage);
}
