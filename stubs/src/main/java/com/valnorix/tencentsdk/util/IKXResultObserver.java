// Stand-in for the sign-in and billing SDK's result observer (the SDK is not served here).
package com.valnorix.tencentsdk.util;

public interface IKXResultObserver {
    void startsResult(String param);

    void loginResult(String param);

    void logoutResult(String param);

    void addroleResult(String param);

    void iospayResult(String param);
}
