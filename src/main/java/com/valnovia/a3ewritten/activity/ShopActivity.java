/*
 * Sells coin packages. Each child of ll_container is a package whose tag holds its coin count;
 * priceMap turns that count into a price, and buy runs a payment through MyPayUtil. When the
 * payment reports success, notifyServer asks the server to credit the coins using the payment's
 * trade number. Only on an OK reply is the cached balance raised and RESULT_OK set.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dx168.framework.utils.Logger;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;
import com.valnovia.a3ewritten.pay.MyPayUtil;
import com.valnovia.a3ewritten.pay.PayListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 商店界面
 */
public class ShopActivity extends BaseActivity {

    /**
     * Keys are coin counts as strings and values are prices as decimal strings; a child's tag must
     * match one of these keys exactly, e.g. "350" gives "30.00".
     */
    private Map<String, String> priceMap = new HashMap<String, String>() {
        {
            put("60", "6.00");
            put("350", "30.00");
            put("800", "68.00");
            put("1750", "128.00");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);

        ViewGroup ll_container = (ViewGroup) findViewById(R.id.ll_container);
        // Every child is made clickable, so any child placed in this container needs a numeric
        // tag.
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            View v = ll_container.getChildAt(i);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag must be a numeric String; Integer.valueOf throws on any other text
                    // or on a missing tag.
                    buy(Integer.valueOf((String) v.getTag()));
                }
            });
        }
    }

    @OnClick(R.id.ib_back)
    public void ib_back(View view) {
        finish();
    }

    private void buy(final int gold) {
        // The count is turned back into a string for the lookup, so 800 yields "68.00"; a count
        // that is not a key gives null.
        final String price = priceMap.get(String.valueOf(gold));

        Logger.d("price: " + price);

        // The description is the price, the yuan text and the coin count, e.g. "6.00元购买60金币".
        final MyPayUtil pay = new MyPayUtil(this, "购买金币", price + "元购买" + gold + "金币", price);
        pay.setPayListener(new PayListener() {
            @Override
            public void onPaying() {
                Toast.makeText(ShopActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            }

            // Only this outcome credits coins, using the trade number that pay reports for this
            // payment.
            @Override
            public void onPaySuccess() {

                //支付成功，通知服务器给用户加上金币
                notifyServer(gold, pay.getLastOutTradeNo());
            }

            @Override
            public void onPayErr() {
                Toast.makeText(ShopActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
        pay.start();
    }

    /**
     * Requests credit for a completed payment. The local balance changes only after the server
     * returns EW_CODE_OK; any other reply, or a failed request, only shows a message.
     */
    private void notifyServer(final int gold, String lastOutTradeNo) {
        OkHttpUtils.get()
                .url(URLFactory.URL_TAKE_MONEY)
                .addParams("cmd", "7")
                .addParams("uid", DataManager.getInstance().getUserInfo().getUserid())
                .addParams("no", lastOutTradeNo)
                .addParams("level", String.valueOf(3))
                .addParams("count", "" + gold)
                .addParams("app", "2")
                .addParams("hardWare", UUID.randomUUID().toString().replaceAll("-", ""))
                .build()
                .execute(new EWResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, int code, String msg, JSONObject response) {

                        if (code == EW_CODE_OK) {
                            // Tells a caller that started this screen for a result that coins were
                            // added.
                            setResult(Activity.RESULT_OK);

                            UserInfo userInfo = DataManager.getInstance().getUserInfo();

                            Logger.d("lastMoney: " + userInfo.getLastMoney() + " add gold: " + gold);

                            // Adds gold to the cached balance, e.g. 40 plus 350 gives 390.
                            userInfo.setLastMoney(userInfo.getLastMoney() + gold);

                            showLongToast("支付成功");
                        } else {
                            showLongToast("购买失败，请联系客服");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        showLongToast("购买失败，请联系客服");
                    }
                });
    }
}
