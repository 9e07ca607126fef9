/*
 * Callback for order cancellation: operate receives the cause text, and cancel has no arguments.
 */
package com.ixtaro.tennis.ground.listener;

public interface OrderCancleDialogListener {
    void operate(String cause);

    void cancel();
}
