// Stand-in for the Talterel ad SDK's exception when the app may not use the SDK.
package net.talterel.sdk.exception;

public class AdcSecurityException extends Exception {
}
