package vn.selriza.sms;

import vn.selriza.common.Gift;

/**
 * HAM XU LY KHI CAC SU KIEN CUA SMS XAY RA
 */
public interface ISmsEvent
{

    /**
     * Callbacks for each outcome of a payment SMS, and for gift-code checks.
     */
    public void onSendSMSSuccess(int result, String sms);

    public void onSendSMSFailure(int result);

    public void onSendSMSDeny(int result);

    public void onSendSMSNeural(int result);

    public void onCheckGiftCode(Gift rs);
}
