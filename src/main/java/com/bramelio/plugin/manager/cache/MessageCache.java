/*
 * Holds the plug-in's process-wide state in one shared instance. This is a set of boolean flags
 * recording init, thread, permission, parameter and client checks, plus the current request
 * params. A reader of a flag sees the last value written, even one from an earlier payment. No
 * field is synchronized or volatile, so a write on one thread is not guaranteed to be seen on
 * another.
 */
package com.bramelio.plugin.manager.cache;

import com.bramelio.plugin.manager.route.dto.RequestParams;

/** The plug-in's state: its flags live on across startPay calls; clearAll drops the params only. */
public final class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();

    /**
     * Set true at the end of BasePayProcessor.init, after the plug-in flag is recorded.
     */
    private boolean inited;
    private boolean mainThread;
    private boolean addAllPermission;
    private boolean usePreSignTools;
    private boolean addMustRequestParams;
    /**
     * The client flags start false. fullOrderWithBlankChannelPasses expects them true after
     * startPay when both clients are installed at supported major versions.
     */
    private boolean wechatInstalled;
    private boolean wechatPaySupportVersion;
    private boolean qqPayInstalled;
    private boolean qqPaySupportVersion;
    /**
     * Set by BasePayProcessor.init from whether the SDK factory class loads. Read by
     * PluginChecker.isChannelAvailable and PayMethodActivity.isUsable.
     */
    private boolean wechatPluginInstalled;
    private boolean wechatPluginPaySupportVersion;
    private boolean soLibraryLoaded;
    private RequestParams requestParams;

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Every flag keeps its value, so a caller that wants fresh checks must set each flag again.
     */
    public void clearAll() {
        requestParams = null;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInitedFlag(boolean inited) {
        this.inited = inited;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThreadFlag(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isAddAllPermission() {
        return addAllPermission;
    }

    public void setAddAllPermissionFlag(boolean addAllPermission) {
        this.addAllPermission = addAllPermission;
    }

    public boolean isUsePreSignTools() {
        return usePreSignTools;
    }

    public void setUsePreSignToolsFlag(boolean usePreSignTools) {
        this.usePreSignTools = usePreSignTools;
    }

    public boolean isAddMustRequestParams() {
        return addMustRequestParams;
    }

    public void setAddMustRequestParamsFlag(boolean addMustRequestParams) {
        this.addMustRequestParams = addMustRequestParams;
    }

    public boolean isWechatInstalled() {
        return wechatInstalled;
    }

    public void setWechatInstalledFlag(boolean wechatInstalled) {
        this.wechatInstalled = wechatInstalled;
    }

    public boolean isWechatPaySupportVersion() {
        return wechatPaySupportVersion;
    }

    public void setWechatPaySupportVersionFlag(boolean wechatPaySupportVersion) {
        this.wechatPaySupportVersion = wechatPaySupportVersion;
    }

    public boolean isQqPayInstalled() {
        return qqPayInstalled;
    }

    public void setQqPayInstalledFlag(boolean qqPayInstalled) {
        this.qqPayInstalled = qqPayInstalled;
    }

    public boolean isQqPaySupportVersion() {
        return qqPaySupportVersion;
    }

    public void setQqPaySupportVersionFlag(boolean qqPaySupportVersion) {
        this.qqPaySupportVersion = qqPaySupportVersion;
    }

    public boolean isWechatPluginInstalled() {
        return wechatPluginInstalled;
    }

    public void setWechatPluginInstalledFlag(boolean wechatPluginInstalled) {
        this.wechatPluginInstalled = wechatPluginInstalled;
    }

    public boolean isWechatPluginPaySupportVersion() {
        return wechatPluginPaySupportVersion;
    }

    public void setWechatPluginPaySupportVersionFlag(boolean wechatPluginPaySupportVersion) {
        this.wechatPluginPaySupportVersion = wechatPluginPaySupportVersion;
    }

    public boolean isSoLibraryLoaded() {
        return soLibraryLoaded;
    }

    public void setSoLibraryLoaded(boolean soLibraryLoaded) {
        this.soLibraryLoaded = soLibraryLoaded;
    }
}
