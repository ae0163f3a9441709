package com.torsalio.util;

import com.torsalio.model.CircleComment;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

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

    public CircleComment getUser() {
        return userInfo;
    }

    public CircleComment getCurrentUser() {
        return userInfo;
    }

    public synchronized void clear() {
        accounts.clear();
    }

    public synchronized void addAccount(AccountEntry entry) {
        accounts.add(entry);
    }

    public synchronized ArrayList<AccountEntry> getAccounts() {
        return new ArrayList<AccountEntry>(accounts);
    }

    public synchronized void removeAccount(AccountEntry entry) {
        accounts.remove(entry);
    }

    /** The securities viewed last from the search, oldest first (at most ten). */
    private final LinkedList<SecurityKey> recentKeys = new LinkedList<SecurityKey>();

    public synchronized Queue<SecurityKey> getRecentKeys() {
        return new LinkedList<SecurityKey>(recentKeys);
    }

    public synchronized void clearRecentKeys() {
        recentKeys.clear();
    }

    public synchronized void addRecentKey(SecurityKey key) {
        recentKeys.remove(key);
        recentKeys.add(key);
        if (recentKeys.size() > 10) {
            recentKeys.remove();
        }
    }
}
