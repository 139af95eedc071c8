/*
 * Drives PayProcessor under Robolectric as a merchant would, checking three things: startPay's
 * boolean, the latest dialog's message, and the failures collected through the receiver.
 * MessageCache and MerchantRouteManager are singletons that keep state between tests. Each test
 * therefore rebuilds the merchant activity, names the thread "main", resets the flags and re-runs
 * init. Clients are faked by installing packages with chosen version names in the shadow package
 * manager.
 */
package com.bramelio.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.RequestParamsParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayProcessorTest {
    /**
     * Sets every RequestParams field except payChannelType, so a blank channel lets every usable
     * channel through.
     */
    private static final String ORDER = "appId=A1&mhtOrderNo=N1&mhtOrderName=Tea&mhtOrderType=01&mhtCurrencyType=156"
            + "&mhtOrderAmt=100&mhtOrderDetail=Green&mhtOrderStartTime=20261212120000&notifyUrl=http://localhost/n&mhtCharset=UTF-8";

    private final List<String> failures = new ArrayList<>();
    private final PayProcessor processor = new PayProcessor();
    private final MessageCache cache = MessageCache.getInstance();
    private Activity merchant;

    @Before
    public void setUp() {
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
        // startPay in these tests runs on a thread named main; the worker-thread test instead runs
        // on a new thread whose name differs.
        Thread.currentThread().setName("main");
        MerchantRouteManager.getInstance().setPayResultReceiver((code, msg) -> failures.add(code + " " + msg));
        // These flags persist in the singleton from earlier tests, so each is reset before init.
        cache.setMainThreadFlag(false);
        cache.setWechatPaySupportVersionFlag(false);
        cache.setQqPaySupportVersionFlag(false);
        cache.setUsePreSignToolsFlag(false);
        cache.setAddMustRequestParamsFlag(false);
        // Runs after the resets so that the plug-in and inited flags are recorded fresh for each
        // test.
        processor.init(merchant);
    }

    private void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(merchant.getPackageManager()).installPackage(info);
    }

    /**
     * Expects startPay to return false and the latest dialog to show exactly this message; the
     * order may be a string or a RequestParams object.
     */
    private void assertRefused(Object order, String message) {
        assertFalse(processor.startPay(merchant, order));
        assertEquals(message, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void fullOrderWithBlankChannelPasses() {
        install("com.tencent.mm", "6.7.3");
        // A major version of 6 meets PluginChecker's floor of 5 and WXAPIFactory's floor of 6; 8
        // meets the floor of 5.
        install("com.tencent.mobileqq", "8.2");
        assertTrue(processor.startPay(merchant, ORDER));
        assertTrue(cache.isWechatInstalled() && cache.isWechatPaySupportVersion() && cache.isWechatPluginPaySupportVersion());
        assertTrue(cache.isQqPayInstalled() && cache.isQqPaySupportVersion());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void badOrdersAreRefused() {
        // A string with no "=" parses to null and is refused with a parse-failure dialog, but no
        // merchant callback.
        assertRefused("no pairs here", "支付信息解析失败");
        RequestParams params = RequestParamsParser.parse(ORDER);
        // A whitespace-only required field counts as missing because the blank check trims.
        params.notifyUrl = " ";
        assertRefused(params, "请传入必传参数后重试");
        assertTrue(failures.isEmpty());
    }

    @Test
    public void missingOldOrUnknownClientsReachTheMerchant() {
        // Only the QQ client is installed, at major version 4. Channel 01 finds no WeChat client,
        // 03 is below the version floor of 5, and 09 matches no TRANS_TYPE code.
        install("com.tencent.mobileqq", "4.7");
        assertRefused(ORDER + "&payChannelType=01", "微信客户端未安装");
        assertRefused(ORDER + "&payChannelType=03", "该QQ版本不支持该支付方式");
        assertRefused(ORDER + "&payChannelType=09", "未添加该支付渠道子包");
        // These three refusals reach the merchant receiver as well as the dialog, in the order
        // they were raised.
        assertEquals(List.of("PE007 客户端未安装", "PE008 客户端版本不支持", "PE012 未添加该支付渠道子包"), failures);
    }

    @Test
    public void preSignToolsModeNeedsTheMustParamsFlag() {
        // In pre-sign-tools mode a full order still fails until the must-params flag is set; after
        // that, even a two-field order passes.
        cache.setUsePreSignToolsFlag(true);
        assertRefused(ORDER, "请传入必传参数后重试");
        cache.setAddMustRequestParamsFlag(true);
        assertTrue(processor.startPay(merchant, "mhtOrderAmt=100&mhtOrderName=Tea"));
    }

    @Test
    public void workerThreadCallIsRefused() throws InterruptedException {
        boolean[] result = {true};
        // A new thread, whose name is not main; the one-element array carries the result out of
        // the lambda.
        Thread worker = new Thread(() -> result[0] = processor.startPay(merchant, ORDER));
        worker.start();
        worker.join();
        assertFalse(result[0]);
        assertEquals("请传入请在主线程调用插件", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void startPayMethodShowsOrderAndUsableChannels() {
        install("com.tencent.mm", "6.7.3");
        assertTrue(processor.startPay(merchant, ORDER));
        // Follows a successful startPay. The expected extra has the form
        // MerchantTools.generatePreSignMessage produces: keys sorted by name, with blank fields
        // left out.
        processor.startPayMethod();
        Intent intent = shadowOf(merchant).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("appId=A1&mhtCharset=UTF-8&mhtCurrencyType=156&mhtOrderAmt=100&mhtOrderDetail=Green&mhtOrderName=Tea"
                + "&mhtOrderNo=N1&mhtOrderStartTime=20261212120000&mhtOrderType=01&notifyUrl=http://localhost/n",
                intent.getStringExtra("PRE_SIGN_STR"));
        PayMethodActivity screen = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            lines.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        // QQ_PAY is absent because setUp clears its version flag and no QQ client is installed.
        assertEquals(List.of("商品名称：Tea", "订单金额：100", "微信网页支付", "微信支付"), lines);
    }
}
