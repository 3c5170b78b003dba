// Stand-in for the Talterel ad SDK's listener of an ad list request.
package net.talterel.sdk.listener;

public interface AdcXMLRequestListener {
    void onAdcXMLRequestError(Exception e);

    void onAdcXMLRequestSucceful();

    void onAdcXMLRequestTimeout(Exception e);
}
