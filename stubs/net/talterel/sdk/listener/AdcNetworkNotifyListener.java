// Stand-in for the Talterel ad SDK's network listener.
package net.talterel.sdk.listener;

public interface AdcNetworkNotifyListener {
    void onAdcRequestNotReachableStatusError();
}
