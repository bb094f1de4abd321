/*
 * Buys the 60-gold pack with the billing answer preset, then checks the toast, the server and
 * local gold, and the activity result. The billing answer lives in a static field, so unpaid()
 * sets it back after each test to keep tests independent.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Gold shop: a pack is paid through the billing service, then credited by the server. */
public class ShopActivityTest extends AppTestBase {

    private ShopActivity buy60() throws Exception {
        loginSeedUser();
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Packs are found by their tag inside the container; tag 60 picks the pack that adds 60
        // gold.
        a.findViewById(R.id.ll_container).findViewWithTag("60").performClick();
        return a;
    }

    @After
    public void unpaid() {
        BillingService.setAnswerForTest(BillingService.STATUS_UNPAID);
    }

    @Test
    public void paidPackAddsGold() throws Exception {
        BillingService.setAnswerForTest(BillingService.STATUS_PAID);
        ShopActivity a = buy60();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // When paid, the seed 500 plus 60 gives 560 on the server and in UserInfo.
        assertEquals(560, server.gold(PHONE));
        assertEquals(560, UserInfo.get().getLastMoney());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void unpaidPackAddsNothing() throws Exception {
        ShopActivity a = buy60();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // When unpaid, nothing is credited: gold stays at 500 and the result is RESULT_CANCELED.
        assertEquals(500, server.gold(PHONE));
        assertEquals(500, UserInfo.get().getLastMoney());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
