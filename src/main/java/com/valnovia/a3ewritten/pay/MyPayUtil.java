package com.valnovia.a3ewritten.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.BillingService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付：每次 start() 生成新的商户订单号，向支付服务下单，并把结果交给 PayListener
 */
public class MyPayUtil {

    private final Context context;
    private final String subject;
    private final String body;
    private final String price;
    private PayListener payListener;
    private String lastOutTradeNo;
    /**
     * Main-looper handler, so listener calls land on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyPayUtil(Context context, String subject, String body, String price) {
        this.context = context;
        this.subject = subject;
        this.body = body;
        this.price = price;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public String getLastOutTradeNo() {
        return lastOutTradeNo;
    }

    public void start() {
        // yyyyMMddHHmmss gives 14 digits and nextInt(9000)+1000 adds 4 digits from 1000 to 9999,
        // making 18 digits.
        lastOutTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + (new Random().nextInt(9000) + 1000);
        // Final local, so this payment keeps its number even if start runs again before it
        // finishes.
        final String outTradeNo = lastOutTradeNo;
        // 支付服务的调用会阻塞，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String status = new BillingService(context).pay(outTradeNo, subject, body, price);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read when the result arrives, so setPayListener(null) before then
                        // silences it.
                        if (payListener == null) {
                            return;
                        }
                        // Any status other than paid or pending, including null, goes to onPayErr.
                        if (BillingService.STATUS_PAID.equals(status)) {
                            payListener.onPaySuccess();
                        } else if (BillingService.STATUS_PENDING.equals(status)) {
                            payListener.onPaying();
                        } else {
                            payListener.onPayErr();
                        }
                    }
                });
            }
        }, "pay").start();
    }
}
