// Stand-in for the srapp billing SDK (com.srapp.abm): no payment service here, so this screen never
// takes a payment. It always finishes unpaid (result code RESULT_UNPAID, not 0); only a test may
// make it answer paid, through setAnswerPaidForTest(true) (not the real library). It keeps the
// orders that it answered paid, as the billing service keeps its receipts, and the app's server
// stand-in asks it about a receipt (paidPrice) before it confirms an order.
package com.srapp.abm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment screen, started for a result with the extras BILLING_POINT, BILLING_INFO,
 * BILLING_PRICE, BILLING_USER_DATA and the messages BILLING_PAY_MESSAGE, BILLING_SUCCESS_MESSAGE,
 * BILLING_FAILURE_MESSAGE. It shows the failure message and finishes with RESULT_UNPAID (the
 * caller takes result code 0 as paid), the order (BILLING_USER_DATA) given back in the result.
 */
public class BillingActivity extends Activity
{
    /** Result code of a payment not made. */
    public static final int RESULT_UNPAID = 1;
    /** Result code of a payment made (only when a test asks for it). */
    public static final int RESULT_PAID = 0;

    private static boolean answerPaidForTest;
    /** The receipts of the payments answered paid: the order (BILLING_USER_DATA) -> the price paid. */
    private static final Map<String, Integer> paid = new HashMap<String, Integer>();

    /**
     * For tests only: makes the screen answer paid (true) or unpaid (false, the default).
     */
    public static synchronized void setAnswerPaidForTest(boolean paid)
    {
        answerPaidForTest = paid;
    }

    private static synchronized boolean answerPaid()
    {
        return answerPaidForTest;
    }

    private static synchronized void keepPaid(String order, int price)
    {
        if (order != null)
        {
            paid.put(order, price);
        }
    }

    /**
     * What the billing service says of a receipt (the order that the caller gave as BILLING_USER_DATA):
     * the price paid when this screen answered that order paid, else null.
     */
    public static synchronized Integer paidPrice(String receipt)
    {
        return receipt == null ? null : paid.get(receipt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean paid = answerPaid();
        if (paid)
        {
            keepPaid(request.getStringExtra("BILLING_USER_DATA"), request.getIntExtra("BILLING_PRICE", 0));
        }
        Intent result = new Intent();
        result.putExtra("BILLING_USER_DATA", request.getStringExtra("BILLING_USER_DATA"));
        result.putExtra("BILLING_POINT", request.getStringExtra("BILLING_POINT"));
        // Set before anything else, so that leaving the screen any way still answers unpaid.
        setResult(paid ? RESULT_PAID : RESULT_UNPAID, result);
        String message = request.getStringExtra(paid ? "BILLING_SUCCESS_MESSAGE" : "BILLING_FAILURE_MESSAGE");
        if (message != null && message.length() > 0)
        {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
