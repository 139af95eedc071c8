/*
 * Runs one payment end to end under Robolectric and prints each outcome instead of asserting it.
 * The order comes from the order system property or a built-in demo order. Installed clients come
 * from the clients property as comma-separated package:version pairs. It prints startPay's result
 * and any dialog message, and on success opens the pay-method screen and prints each of its lines.
 */
package com.bramelio.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.plugin.api.PayProcessor;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.presenter.PayMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs the plug-in as a merchant app would: mvn -B -q test -Dtest=PayExample -Dorder='...' -Dclients='...' */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    private static final String DEMO_ORDER = "appId=1408709961320306&mhtOrderNo=20261212001&mhtOrderName=Green tea"
            + "&mhtOrderType=01&mhtCurrencyType=156&mhtOrderAmt=1&mhtOrderDetail=One box&mhtOrderStartTime=20261212120000"
            + "&notifyUrl=http://localhost/notify&mhtCharset=UTF-8";

    @Test
    public void run() {
        // The host's part: a merchant Activity on the thread named "main", and the clients installed.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.currentThread().setName("main");
        // With -Dclients=pkg:6.7.3, one package is installed with versionName 6.7.3. An item with
        // no colon, including the empty default, installs nothing.
        for (String client : System.getProperty("clients", "").split(",")) {
            if (client.contains(":")) {
                PackageInfo info = new PackageInfo();
                // Splits at the first colon, so the version part may itself contain colons.
                info.packageName = client.substring(0, client.indexOf(':'));
                info.versionName = client.substring(client.indexOf(':') + 1);
                shadowOf(merchant.getPackageManager()).installPackage(info);
            }
        }
        // Failures sent to the merchant are printed, so a refused order can show both a dialog
        // line and a merchant-failure line.
        MerchantRouteManager.getInstance().setPayResultReceiver((code, msg) -> System.out.println("merchant failure: " + code + " " + msg));

        PayProcessor processor = new PayProcessor();
        processor.init(merchant);
        boolean result = processor.startPay(merchant, System.getProperty("order", DEMO_ORDER));
        System.out.println("startPay: " + result);
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        }
        if (result) {
            // Runs only after startPay returned true; the started intent is read back from the
            // merchant activity's shadow.
            processor.startPayMethod();
            Intent intent = shadowOf(merchant).getNextStartedActivity();
            System.out.println("PRE_SIGN_STR: " + intent.getStringExtra("PRE_SIGN_STR"));
            PayMethodActivity screen = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
            ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < layout.getChildCount(); i++) {
                System.out.println("screen: " + ((TextView) layout.getChildAt(i)).getText());
            }
        }
    }
}
