// Stand-in for the Play Store billing helper's result of one call.
package jp.mivivia.billing.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    /**
     * The message is kept exactly as given. The Play billing sample's IabResult differs: it adds a
     * description of the response code to the message.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
