package vn.obdenor.appota.libs;

/**
 * Stand-in for the Appota billing SDK's checked transaction (the billing service is not here).
 */
public class TransactionResult
{
    private final String amount;

    public TransactionResult(String amount)
    {
        this.amount = amount;
    }

    public String getAmount()
    {
        return amount;
    }
}
