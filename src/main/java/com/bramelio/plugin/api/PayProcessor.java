/*
 * Checks a payment request before any payment flow starts, then opens the payment-method screen.
 * startPay runs a fixed chain of gates (initialisation, main thread, manifest permissions, request
 * parsing and required fields, channel sub-package, WeChat and QQ client presence and version,
 * native library loading) and returns false at the first one that fails. Passed checks are cached
 * as flags in the MessageCache singleton so later calls can skip them, and the accepted
 * RequestParams are kept both here and in the cache. startPayMethod reads this.requestParams, so
 * it relies on an earlier startPay having set it.
 */
package com.bramelio.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bramelio.plugin.base.BasePayProcessor;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.check.PluginChecker;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.library.SoLibraryLoader;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.MerchantTools;
import com.bramelio.plugin.utils.RequestParamsParser;
import com.bramelio.plugin.utils.StringUtils;
import com.bramelio.plugin.view.dialog.MessageDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public final class PayProcessor extends BasePayProcessor {
    /**
     * Builds a pre-sign message from the params that startPay stored and passes it to
     * PayMethodActivity under the extra key PRE_SIGN_STR; until startPay has assigned
     * requestParams, the field is null.
     */
    public final void startPayMethod() {
        Intent intent = new Intent(PluginConfig.context, PayMethodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PRE_SIGN_STR", MerchantTools.generatePreSignMessage(this.requestParams));
        intent.putExtras(bundle);
        PluginConfig.context.startActivity(intent);
    }

    /**
     * Returns true only after every gate passes and the params are saved in the cache; each false
     * return is preceded by an error dialog, and client or version failures for the chosen channel
     * also report a BRAMELIO_ERROR_CODE to the merchant route manager.
     */
    public final boolean startPay(Context context, Object payInfo) {
        boolean installed = false;
        PluginConfig.prepare();
        PluginChecker checker = PluginChecker.getInstance();
        MessageCache cache = MessageCache.getInstance();
        cache.clearAll();
        // This dialog uses whatever PluginConfig.context already holds, because the caller's
        // context is only assigned in the else branch.
        if (!cache.isInited()) {
            new MessageDialog(PluginConfig.context).setMessage("请先调用插件初始化方法").setSingleButton().create().show();
        } else {
            PluginConfig.context = context;
            // A passed thread check is cached as true and skipped on later calls; a failure stores
            // false, so the check runs again next time. The thread is identified only by a
            // case-insensitive comparison of its name with "main".
            if (!cache.isMainThread()) {
                if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
                    cache.setMainThreadFlag(true);
                } else {
                    new MessageDialog(PluginConfig.context).setMessage("请传入请在主线程调用插件").setSingleButton().create().show();
                    cache.setMainThreadFlag(false);
                    return false;
                }
            }
            // Permissions follow the same caching pattern: once hasAllPermissions succeeds, later
            // calls skip it.
            if (!cache.isAddAllPermission()) {
                if (checker.hasAllPermissions(context)) {
                    cache.setAddAllPermissionFlag(true);
                } else {
                    new MessageDialog(PluginConfig.context).setMessage("请传入请在AndroidManifest中添加所需权限").setSingleButton().create().show();
                    cache.setAddAllPermissionFlag(false);
                    return false;
                }
            }
            // Parsing and validation run when pre-sign tools are off, or when the
            // must-request-params flag is set; otherwise control falls through to the dialog at
            // the end of the else branch.
            if (!cache.isUsePreSignTools() || cache.isAddMustRequestParams()) {
                // A String is parsed, and a result with a blank mhtOrderAmt counts as a parse
                // failure. A RequestParams object is used as given. Any other type leaves
                // this.requestParams as it was from the previous call.
                if (payInfo instanceof String) {
                    this.requestParams = RequestParamsParser.parse((String) payInfo);
                    if (this.requestParams == null || StringUtils.isBlank(this.requestParams.mhtOrderAmt)) {
                        new MessageDialog(PluginConfig.context).setMessage("支付信息解析失败").setSingleButton().create().show();
                        return false;
                    }
                }
                if (payInfo instanceof RequestParams) {
                    this.requestParams = (RequestParams) payInfo;
                }
                // These ten fields are required only when pre-sign tools are off; for example, a
                // blank notifyUrl alone is enough to reject the request.
                if (!cache.isUsePreSignTools() && (StringUtils.isBlank(this.requestParams.appId) || StringUtils.isBlank(this.requestParams.mhtOrderNo) || StringUtils.isBlank(this.requestParams.mhtOrderName) || StringUtils.isBlank(this.requestParams.mhtOrderType) || StringUtils.isBlank(this.requestParams.mhtCurrencyType) || StringUtils.isBlank(this.requestParams.mhtOrderAmt) || StringUtils.isBlank(this.requestParams.mhtOrderDetail) || StringUtils.isBlank(this.requestParams.mhtOrderStartTime) || StringUtils.isBlank(this.requestParams.notifyUrl) || StringUtils.isBlank(this.requestParams.mhtCharset))) {
                    new MessageDialog(PluginConfig.context).setMessage("请传入必传参数后重试").setSingleButton().create().show();
                    return false;
                }
                // If the requested channel is not available, the whole client and library check is
                // skipped and the PE012 path below runs.
                if (PluginChecker.isChannelAvailable(this.requestParams.payChannelType)) {
                    // Scans every installed package for com.tencent.mm. The installed variable is
                    // reset by each scan, so it is reused for the QQ check further down.
                    List<PackageInfo> installedPackages = PluginConfig.context.getPackageManager().getInstalledPackages(0);
                    int i = 0;
                    while (true) {
                        if (i >= installedPackages.size()) {
                            installed = false;
                            break;
                        } else if (installedPackages.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                            installed = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                    // A missing WeChat client is fatal only for the two WeChat channel codes. With
                    // a blank channel type the flag is just recorded as false. For any other
                    // channel the flag is left unchanged.
                    if (!installed) {
                        if (TRANS_TYPE.WECHAT_WAP_PAY.getCode().equals(this.requestParams.payChannelType) || TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode().equals(this.requestParams.payChannelType)) {
                            new MessageDialog(PluginConfig.context).setMessage("微信客户端未安装").setSingleButton().create().show();
                            MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(), BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
                            cache.setWechatInstalledFlag(false);
                            return false;
                        } else if (StringUtils.isBlank(this.requestParams.payChannelType)) {
                            cache.setWechatInstalledFlag(false);
                        }
                    } else {
                        cache.setWechatInstalledFlag(true);
                    }
                    // A cached true result skips the version query. An unsupported version stops
                    // the call only for WECHAT_WAP_PAY, not for WECHAT_PLUGIN_PAY.
                    if (cache.isWechatPaySupportVersion() || PluginChecker.checkWechatPaySupportVersion()) {
                        cache.setWechatPaySupportVersionFlag(true);
                    } else if (TRANS_TYPE.WECHAT_WAP_PAY.getCode().equals(this.requestParams.payChannelType)) {
                        new MessageDialog(PluginConfig.context).setMessage("该微信版本不支持该支付方式").setSingleButton().create().show();
                        MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE008.name(), BRAMELIO_ERROR_CODE.PE008.getErrorMsg());
                        cache.setWechatPaySupportVersionFlag(false);
                        return false;
                    } else if (StringUtils.isBlank(this.requestParams.payChannelType)) {
                        cache.setWechatPaySupportVersionFlag(false);
                    }
                    // Same scan for com.tencent.mobileqq. It uses the caller's context, which is
                    // the same object as PluginConfig.context after the assignment above.
                    List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                    int j = 0;
                    while (true) {
                        if (j >= packages.size()) {
                            installed = false;
                            break;
                        } else if (packages.get(j).packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                            installed = true;
                            break;
                        } else {
                            j++;
                        }
                    }
                    // A missing QQ client stops the call only for QQ_PAY; with a blank channel
                    // type the flag is just set to false.
                    if (!installed) {
                        if (TRANS_TYPE.QQ_PAY.getCode().equals(this.requestParams.payChannelType)) {
                            new MessageDialog(PluginConfig.context).setMessage("QQ客户端未安装").setSingleButton().create().show();
                            MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(), BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
                            cache.setQqPayInstalledFlag(false);
                            return false;
                        } else if (StringUtils.isBlank(this.requestParams.payChannelType)) {
                            cache.setQqPayInstalledFlag(false);
                        }
                    } else {
                        cache.setQqPayInstalledFlag(true);
                    }
                    // Uses the same caching as the WeChat version check: a cached true result
                    // skips the QQ version query.
                    if (cache.isQqPaySupportVersion() || PluginChecker.checkQqPaySupportVersion()) {
                        cache.setQqPaySupportVersionFlag(true);
                    } else if (TRANS_TYPE.QQ_PAY.getCode().equals(this.requestParams.payChannelType)) {
                        new MessageDialog(PluginConfig.context).setMessage("该QQ版本不支持该支付方式").setSingleButton().create().show();
                        MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE008.name(), BRAMELIO_ERROR_CODE.PE008.getErrorMsg());
                        cache.setQqPaySupportVersionFlag(false);
                        return false;
                    } else if (StringUtils.isBlank(this.requestParams.payChannelType)) {
                        cache.setQqPaySupportVersionFlag(false);
                    }
                    // The plugin-pay flag becomes false only when the cache says the WeChat plugin
                    // is installed and the WXAPI reports no API support. When the plugin is not
                    // installed, the flag is set to true.
                    if (cache.isWechatPluginInstalled() && !WXAPIFactory.createWXAPI(context, null).isWXAppSupportAPI()) {
                        if (TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode().equals(this.requestParams.payChannelType)) {
                            new MessageDialog(PluginConfig.context).setMessage("该微信客户端版本不支持该支付方式").setSingleButton().create().show();
                            MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE008.name(), BRAMELIO_ERROR_CODE.PE008.getErrorMsg());
                            cache.setWechatPluginPaySupportVersionFlag(false);
                            return false;
                        } else if (StringUtils.isBlank(this.requestParams.payChannelType)) {
                            cache.setWechatPluginPaySupportVersionFlag(false);
                        }
                    } else {
                        cache.setWechatPluginPaySupportVersionFlag(true);
                    }
                    // Native libraries are loaded at most once per process state. A failed load
                    // leaves the flag false, so the next call tries again.
                    if (!cache.isSoLibraryLoaded()) {
                        SoLibraryLoader.loadLibraries();
                        if (!SoLibraryLoader.isLoaded()) {
                            new MessageDialog(PluginConfig.context).setMessage("加载动态库失败").setSingleButton().create().show();
                            cache.setSoLibraryLoaded(false);
                            return false;
                        }
                    }
                    // Reached only after the libraries are loaded. Saving the params in the cache
                    // makes the accepted request available outside this processor.
                    cache.setSoLibraryLoaded(true);
                    cache.setRequestParams(this.requestParams);
                    return true;
                }
                // Reached when the channel's sub-package is absent; the failure is reported to the
                // merchant with PE012.
                new MessageDialog(PluginConfig.context).setMessage("未添加该支付渠道子包").setSingleButton().create().show();
                MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE012.name(), BRAMELIO_ERROR_CODE.PE012.getErrorMsg());
                return false;
            }
            // Reached when pre-sign tools are on and the must-request-params flag is not set.
            new MessageDialog(PluginConfig.context).setMessage("请传入必传参数后重试").setSingleButton().create().show();
        }
        return false;
    }

    /**
     * Empty: this processor takes no action on task messages.
     */
    @Override
    public final void modelCallBack(TaskMessage taskMessage) {
    }
}
