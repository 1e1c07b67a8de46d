package cn.wildfirechat.remote;

import java.util.Map;

/**
 * Stand-in for the chat SDK's listener of delivery receipts: recipient to the time it received.
 */
public interface OnMessageDeliverListener {
    void onMessageDelivered(Map<String, Long> deliveries);
}
