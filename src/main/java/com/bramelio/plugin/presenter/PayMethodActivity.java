/*
 * Builds the pay-method screen in code from the order string in the PRE_SIGN_STR intent extra. It
 * shows two lines for the order's name and amount, then one line per channel that the cached
 * client flags mark usable. Only the channel matching payChannelType is listed, or every usable
 * one when that field is blank. Only MessageCache flags are read, so they must be set before the
 * activity starts.
 */
package com.bramelio.plugin.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.utils.RequestParamsParser;
import com.bramelio.plugin.utils.StringUtils;

/** The pay-method screen: the order, then the pay channels usable on this device. */
public class PayMethodActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params = RequestParamsParser.parse(getIntent().getStringExtra("PRE_SIGN_STR"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addLine(layout, "商品名称：" + params.mhtOrderName);
        addLine(layout, "订单金额：" + params.mhtOrderAmt);
        for (TRANS_TYPE type : TRANS_TYPE.values()) {
            // With payChannelType "01", only WECHAT_WAP_PAY can appear, and only if usable; an
            // unknown code lists no channel.
            if (isUsable(type) && (StringUtils.isBlank(params.payChannelType) || type.getCode().equals(params.payChannelType))) {
                addLine(layout, type.getDisplayName());
            }
        }
        setContentView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
    }

    private static boolean isUsable(TRANS_TYPE type) {
        MessageCache cache = MessageCache.getInstance();
        switch (type) {
            case WECHAT_WAP_PAY:
                return cache.isWechatInstalled() && cache.isWechatPaySupportVersion();
            case WECHAT_PLUGIN_PAY:
                // Plug-in pay needs the client, the SDK sub-package and the plug-in version flag
                // all true.
                return cache.isWechatInstalled() && cache.isWechatPluginInstalled() && cache.isWechatPluginPaySupportVersion();
            // Covers QQ_PAY, the only other constant; a constant added to TRANS_TYPE would fall
            // under the QQ checks too.
            default:
                return cache.isQqPayInstalled() && cache.isQqPaySupportVersion();
        }
    }
}
