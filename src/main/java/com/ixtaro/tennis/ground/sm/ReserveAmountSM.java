package com.ixtaro.tennis.ground.sm;

/**
 * The month's booking quotas (getBookCount): for free, online and offline bookings, in idle and
 * busy hours, the quota (Balance) and how much of it is used (Count).
 */
public class ReserveAmountSM {
    public int freeIdleBalance;
    public int freeIdleCount;
    public int freeBusyBalance;
    public int freeBusyCount;
    public int onlineIdleBalance;
    public int onlineIdleCount;
    public int onlineBusyBalance;
    public int onlineBusyCount;
    public int offlineIdleBalance;
    public int offlineIdleCount;
    public int offlineBusyBalance;
    public int offlineBusyCount;

    /** What is left of a quota: Balance − Count. */
    public int getFreeIdleElse() {
        return freeIdleBalance - freeIdleCount;
    }

    public int getFreeBusyElse() {
        return freeBusyBalance - freeBusyCount;
    }

    public int getOnlineIdleElse() {
        return onlineIdleBalance - onlineIdleCount;
    }

    public int getOnlineBusyElse() {
        return onlineBusyBalance - onlineBusyCount;
    }

    public int getOfflineIdleElse() {
        return offlineIdleBalance - offlineIdleCount;
    }

    public int getOfflineBusyElse() {
        return offlineBusyBalance - offlineBusyCount;
    }

    /** The bar maximum of a pair (idle, busy): the larger quota. */
    public int getFreeMaxInt() {
        return Math.max(freeIdleBalance, freeBusyBalance);
    }

    public int getOnlineMaxInt() {
        return Math.max(onlineIdleBalance, onlineBusyBalance);
    }

    public int getOfflineMaxInt() {
        return Math.max(offlineIdleBalance, offlineBusyBalance);
    }

    /** The bar maximum of all six quotas, so their bars can be compared. */
    public int getMaxInt() {
        return Math.max(getFreeMaxInt(), Math.max(getOnlineMaxInt(), getOfflineMaxInt()));
    }
}
