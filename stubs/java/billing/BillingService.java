package billing;

import android.content.Context;

/**
 * Stand-in for the billing (payment) service behind MyPayUtil, which cannot be had here.
 * It takes no money and answers every order unpaid; only a test's own call to
 * setAnswerForTest changes that answer.
 */
public class BillingService {
    public static final String STATUS_PAID = "9000";
    public static final String STATUS_PENDING = "8000";
    public static final String STATUS_UNPAID = "6001";

    private static volatile String answer = STATUS_UNPAID;

    public BillingService(Context context) {
    }

    /** For tests only: the status the next orders are answered with. */
    public static void setAnswerForTest(String status) {
        answer = status;
    }

    /** Places the order and blocks until the service answers with a status. */
    public String pay(String outTradeNo, String subject, String body, String price) {
        return answer;
    }
}
