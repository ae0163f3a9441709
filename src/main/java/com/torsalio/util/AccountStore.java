package com.torsalio.util;

import com.torsalio.model.CircleComment;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: the profile and the simulated-trading accounts fetched for it.
 */
public class AccountStore {

    /** One simulated-trading account of the user. */
    public static class AccountEntry {
        public SecurityKey securityKey;
        public int status;
        public String amount;
    }

    private final CircleComment userInfo = new CircleComment();
    private final List<AccountEntry> accounts = new ArrayList<AccountEntry>();

    public CircleComment getUserInfo() {
        return userInfo;
    }

    /** The signed-in account: the same profile. */
    public CircleComment getAccount() {
        return userInfo;
    }

    public synchronized void clear() {
        accounts.clear();
    }

    public synchronized void addAccount(AccountEntry entry) {
        accounts.add(entry);
    }

    public synchronized List<AccountEntry> getAccounts() {
        return new ArrayList<AccountEntry>(accounts);
    }

    /** The signed-in user, under the names the screens use. */
    public CircleComment getUser() {
        return userInfo;
    }

    public CircleComment getCurrentUser() {
        return userInfo;
    }
}
