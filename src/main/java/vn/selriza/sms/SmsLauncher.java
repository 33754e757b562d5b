/*
 * Launcher activity that puts an SMS payment in front of a game. On first run it records the
 * install time and starts the game; later it either starts the game or shows a payment dialog.
 * State is kept through GamePreferenceManager under FIRST_INSTALL, BUY_FOREVER, BUY_FIRST and
 * PREVIOUS_BUY. When payment is due, TYPE records the case, showPayment prepares SmsUlti and shows
 * a dialog, and the ISmsEvent callbacks either save the purchase and launch the game or finish.
 */
package vn.selriza.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Date;

import vn.selriza.common.Gift;
import vn.selriza.params.GameParam;
import vn.selriza.security.GamePreferenceManager;

public class SmsLauncher extends Activity implements ISmsEvent
{
    // ////////////// cac thong tin ve sms tra phi

    protected String strPositive;
    protected String strNegative;
    protected String strActivityClass;

    protected String strNumber;
    protected String strSmsMsg;
    protected String strQuestionBuyForever;
    protected String strQuestionBuyFirst;
    protected String strQuestionBuyContinue;

    protected String mstrPositive;
    protected String mstrNegative;
    protected String mstrWaiting;

    protected GameParam gameParam;
    private boolean buy_forever;
    private boolean buy_first;
    private boolean buy_continue;

    private GamePreferenceManager gamme9Preference;
    private SmsUlti smsUlti;
    /**
     * Payment case (FOREVER, FIRST or CONTINUE); read by onCreateDialog and onSendSMSSuccess.
     */
    private int TYPE;
    private final int FOREVER = 1;
    private final int FIRST = 2;
    private final int CONTINUE = 3;
    /**
     * Free period after install: 4 hours, 14,400,000 ms.
     */
    private final long TIME_PLAY_FREE = 1 * 4 * 3600 * 1000;
    /**
     * Each first or continued purchase unlocks 14 days, 1,209,600,000 ms, a value that still fits
     * the int arithmetic used to compute it.
     */
    private final long TIME_PLAY_FREE_PER_PAYMENT = 14 * 24 * 3600 * 1000;
    private String first_install = "";
    private long timeInstall;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gameParam = new GameParam(this);
        // Fully qualified game activity class name, also used as the storage folder name.
        strActivityClass = gameParam.getVHClassLauncher();
        strQuestionBuyForever = gameParam.getMsgBuyGameForever();
        strQuestionBuyFirst = gameParam.getMsgBuyGame_lan1();
        strQuestionBuyContinue = gameParam.getMsgBuyGame_continue();
        mstrPositive = "Có";
        mstrNegative = "Không";
        mstrWaiting = "Vui lòng đợi ...";

        // The name VH sets both the properties file name and the SharedPreferences file name.
        gamme9Preference = new GamePreferenceManager(this,
            strActivityClass, "VH");

        // KIEM TRA XEM DA TUNG CHOI LAN NAO CHUA
        first_install = gamme9Preference.getStringValue("FIRST_INSTALL",
            null);
        if (first_install == null)
        {
            // First run: the current time is stored as the install time and play starts with no
            // check.
            timeInstall = new Date().getTime();
            // LAN CHOI DAU TIEN
            gamme9Preference.saveValue("FIRST_INSTALL",
                String.valueOf(timeInstall));
            startGame();
        } else
        {
            // The default 0 keeps parseLong from receiving null.
            timeInstall = Long.parseLong(gamme9Preference.getStringValue(
                "FIRST_INSTALL", "0"));
            // False covers both no forever offer being configured and the forever dialog having
            // been shown; in both cases the per-period check runs next.
            if (!checkBuyForever())
            {
                checkBuyNormal();
            }
        }
    }

    private boolean checkBuyForever()
    {
        boolean isBuyForever = false;
        // CO TRA PHI TRON DOI KHONG ? TO MUA FOREVER
        String strBuyForever = gameParam.getMsgBuyGameForever();
        // A null forever message turns off the lifetime offer.
        if (strBuyForever != null)
        {
            buy_forever = gamme9Preference.getBooleanValue(
                "BUY_FOREVER", false);
            // KIEM TRA XEM TRONG KHOANG THOI GIAN NHIEU NHAT LA BAO LAU THI
            // CHO CHOI FREE
            if (!buy_forever)
            {
                Date date = new Date();
                // Math.abs counts time in either direction; for example, 5 hours, 18,000,000 ms,
                // exceeds the 4-hour limit and asks for payment.
                if (Math.abs(date.getTime() - timeInstall) > TIME_PLAY_FREE)
                {
                    TYPE = FOREVER;
                    showPayment();
                } else
                {
                    isBuyForever = true;
                    startGame();
                }
            } else
            {
                isBuyForever = true;
                startGame();
            }
        }
        return isBuyForever;
    }

    private void checkBuyNormal()
    {
        // KIEM TRA XEM DA TUNG MUA HAY CHUA
        buy_first = gamme9Preference.getBooleanValue("BUY_FIRST", false);
        // No purchase yet, so only the install-time trial applies.
        if (!buy_first)
        {
            // KIEM TRA XEM TRONG KHOANG THOI GIAN NHIEU NHAT LA BAO LAU THI
            // CHO CHOI FREE
            Date date = new Date();
            if (Math.abs(date.getTime() - timeInstall) > TIME_PLAY_FREE)
            {
                TYPE = FIRST;
                showPayment();
            } else
            {
                startGame();
            }
        } else
        {
            // After a purchase the window runs from the last purchase time; a purchase 15 days ago
            // exceeds the 14-day limit and asks for CONTINUE.
            long timePreviousBuy = Long
                .parseLong(gamme9Preference.getStringValue("PREVIOUS_BUY",
                    "0"));
            // KIEM TRA XEM TRONG KHOANG THOI GIAN NHIEU NHAT LA BAO LAU THI
            // CHO CHOI FREE
            Date date = new Date();
            if (Math.abs(date.getTime() - timePreviousBuy) > TIME_PLAY_FREE_PER_PAYMENT)
            {
                TYPE = CONTINUE;
                showPayment();
            } else
            {
                startGame();
            }
        }

    }

    private void showPayment()
    {
        // The activity is passed both as context and as the ISmsEvent listener for the send
        // result.
        smsUlti = new SmsUlti(this, this, "game_g9", "game_g9");
        smsUlti.prepareSMS();
        // The id is ignored; onCreateDialog picks the text from TYPE, so TYPE must be set first.
        showDialog(0);
    }

    private void startGame()
    {
        try
        {
            // finish removes the launcher, so back does not return to it.
            Intent mIntent = new Intent(this,
                Class.forName(strActivityClass));
            startActivity(mIntent);
            finish();
        } catch (Exception e)
        {
        }

    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // All cases share the SMS number, text and buttons, and only the question differs; a TYPE
        // of 0 yields a null dialog.
        switch (TYPE)
        {
        case FOREVER:
            dialog = smsUlti.createDialogSMS(strQuestionBuyForever,
                mstrWaiting, mstrPositive, mstrNegative,
                gameParam.getSMSNumber(), gameParam.getSMStext(), 1);
            break;
        case FIRST:
            dialog = smsUlti.createDialogSMS(strQuestionBuyFirst,
                mstrWaiting, mstrPositive, mstrNegative,
                gameParam.getSMSNumber(), gameParam.getSMStext(), 1);
            break;
        case CONTINUE:
            dialog = smsUlti.createDialogSMS(strQuestionBuyContinue,
                mstrWaiting, mstrPositive, mstrNegative,
                gameParam.getSMSNumber(), gameParam.getSMStext(), 1);
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSendSMSDeny(int result)
    {
        // Denied, failed and neutral results close the launcher without starting the game.
        finish();
    }

    @Override
    public void onSendSMSFailure(int result)
    {
        finish();
    }

    @Override
    public void onSendSMSNeural(int result)
    {
        finish();
    }

    @Override
    public void onSendSMSSuccess(int result, String code)
    {
        Date date = new Date();
        if (TYPE == FOREVER)
            gamme9Preference.saveValue("BUY_FOREVER", true);
        // A FIRST or CONTINUE purchase stores a fresh purchase time, restarting the 14-day window
        // in checkBuyNormal.
        if (TYPE == FIRST || TYPE == CONTINUE)
        {
            gamme9Preference.saveValue("BUY_FIRST", true);
            gamme9Preference.saveValue("PREVIOUS_BUY",
                String.valueOf(date.getTime()));
        }
        Toast.makeText(this, "Mua game thành công!!!", Toast.LENGTH_LONG)
            .show();
        startGame();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // smsUlti exists only after showPayment has run.
        if (smsUlti != null)
            smsUlti.release();
    }

    @Override
    public void onCheckGiftCode(Gift rs)
    {
    }

}
