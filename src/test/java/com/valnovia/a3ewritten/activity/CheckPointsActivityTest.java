/*
 * Drives CheckPointsActivity against the local server with the seed user logged in. query() fills
 * in the certificate and name, taps submit and runs posted tasks once, and result() reads the text
 * on screen. One test checks that a known certificate shows its score and takes 10 gold on both
 * server and client. The other checks that a blank certificate, an unknown certificate and too
 * little gold all leave the server balance at 500.
 */
package com.valnovia.a3ewritten.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Score query by certificate and name, paid with 10 gold. */
public class CheckPointsActivityTest extends AppTestBase {

    private CheckPointsActivity a;

    private void query(String cert, String name) {
        ((EditText) a.findViewById(R.id.et_cer)).setText(cert);
        ((EditText) a.findViewById(R.id.et_realname)).setText(name);
        a.findViewById(R.id.ib_submit).performClick();
        // Only tasks already posted run here; the network answer arrives later, so callers wait
        // for it with waitFor.
        shadowOf(getMainLooper()).idle();
    }

    private String result() {
        return ((TextView) a.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void knownCertShowsScoreForTenGold() throws Exception {
        loginSeedUser();
        a = Robolectric.buildActivity(CheckPointsActivity.class).setup().get();
        query("310101200805010011", "张三");
        waitFor(() -> result().contains("成绩: 85"));
        assertEquals(490, server.gold(PHONE));
        assertEquals(490, UserInfo.get().getLastMoney());
    }

    @Test
    public void refusedQueriesCostNothing() throws Exception {
        loginSeedUser();
        a = Robolectric.buildActivity(CheckPointsActivity.class).setup().get();
        query("", "张三");
        // The blank-field toast is checked without waiting, so this refusal happens before any
        // request is sent.
        assertEquals("请输入证件号", ShadowToast.getTextOfLatestToast());
        query("310101200805010099", "张三");
        waitFor(() -> "未查询到成绩".equals(ShadowToast.getTextOfLatestToast()));
        // 9 is one below the 10-gold price, so the next query ends at the recharge dialog.
        UserInfo.get().setLastMoney(9);
        query("310101200805010011", "张三");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的金币不够了，请充值", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result().isEmpty());
        // The server's balance of 500 shows that neither the unknown certificate nor the declined
        // query was charged.
        assertEquals(500, server.gold(PHONE));
        assertEquals(9, UserInfo.get().getLastMoney());
    }
}
