// Stands in for TalkingData's ad-tracking agent (TalkingDataAppCpa): records nothing.
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {

    public static void onRegister(String userId) {
    }

    public static void onLogin(String userId) {
    }

    public static void onPlaceOrder(String userId, Order order) {
    }

    public static void onOrderPaySucc(String userId, String orderId, int amount, String currency, String payType) {
    }

    public static void onCustEvent2() {
    }

    public static void onCustEvent3() {
    }

    public static void onCustEvent4() {
    }

    public static void onCustEvent5() {
    }

    public static void onCustEvent6() {
    }
}
