package vn.obdenor.appota.libs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Appota billing SDK (the billing service is not here). It answers unpaid: a card
 * request is refused unless a test's own call set that card paid. checkInApp answers the amount of
 * a transaction that cardInApp accepted.
 */
public class AppotaCore
{
    public static final int ERROR_UNPAID = -1;

    public interface CardPaymentHandler
    {
        public void onCardPaymentRequestSuccess(String transactionID);

        public void onCardPaymentRequestError(int errCode);
    }

    public interface CheckInAppHandler
    {
        public void onCheckInAppSuccess(TransactionResult transResult);

        public void onCheckINAppError(int errorCode);
    }

    private static AppotaCore instance = null;
    private final Map<String, Integer> paidCards = new HashMap<String, Integer>();
    private final Map<String, Integer> transactions = new HashMap<String, Integer>();

    public static AppotaCore getInstance()
    {
        if (instance == null)
        {
            instance = new AppotaCore();
        }
        return instance;
    }

    public void init(Context context)
    {
    }

    /** For tests only: the card pays the amount on its next request. */
    public void setCardPaid(String vendor, String cardCode, String cardSerial, int amount)
    {
        paidCards.put(vendor + "/" + cardCode + "/" + cardSerial, amount);
    }

    public void cardInApp(String cardCode, String cardSerial, String vendor, String noticeURL,
        String partner, String state, CardPaymentHandler handler)
    {
        Integer amount = paidCards.remove(vendor + "/" + cardCode + "/" + cardSerial);
        if (amount == null)
        {
            handler.onCardPaymentRequestError(ERROR_UNPAID);
            return;
        }
        String transactionID = UUID.randomUUID().toString();
        transactions.put(transactionID, amount);
        handler.onCardPaymentRequestSuccess(transactionID);
    }

    public void checkInApp(String transactionID, CheckInAppHandler handler)
    {
        Integer amount = transactions.get(transactionID);
        if (amount == null)
        {
            handler.onCheckINAppError(ERROR_UNPAID);
            return;
        }
        handler.onCheckInAppSuccess(new TransactionResult(String.valueOf(amount)));
    }
}
