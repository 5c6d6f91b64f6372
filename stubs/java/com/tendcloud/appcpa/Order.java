// Stands in for TalkingData's order record (appcpa Order) handed to onPlaceOrder.
package com.tendcloud.appcpa;

import java.util.ArrayList;
import java.util.List;

public class Order {
    private final String orderId;
    private final int total;
    private final String currency;
    private final List<Object[]> items = new ArrayList<Object[]>();

    private Order(String orderId, int total, String currency) {
        this.orderId = orderId;
        this.total = total;
        this.currency = currency;
    }

    public static Order createOrder(String orderId, int total, String currency) {
        return new Order(orderId, total, currency);
    }

    public Order addItem(String category, String name, int unitPrice, int count) {
        items.add(new Object[]{category, name, unitPrice, count});
        return this;
    }
}
