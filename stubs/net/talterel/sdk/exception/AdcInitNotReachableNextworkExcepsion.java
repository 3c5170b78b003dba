// Stand-in for the Talterel ad SDK's exception when its server is not reachable.
package net.talterel.sdk.exception;

public class AdcInitNotReachableNextworkExcepsion extends Exception {
    public AdcInitNotReachableNextworkExcepsion(String message) {
        super(message);
    }
}
