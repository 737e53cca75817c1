// Stand-in for the sign-in and billing SDK's pay observer (the SDK is not served here).
package com.valnorix.tencentsdk.util;

public interface IKXPayObserver {
    void billingResult(String param);
}
