/*
 * Response holder for a user's active subscriptions: a result code and the subscription list. Both
 * are read through getters only and have no defaults.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.ActiveSubscription;

/**
 * Active subscription list of the user.
 */
public class ActiveSubscriptionResult {

    private String resultCode;
    private List<ActiveSubscription> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<ActiveSubscription> getList() {
        return list;
    }
}
