/* Stand-in for the maker's account, store and analytics SDK: a signed-in account. */
package com.star.union.network.entity.response;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AccountInfo {
    public long account_id;
    /** The sign-in channels bound to the account. */
    public final List<String> bind_list = new ArrayList<>();

    public long getAccount_id() {
        return account_id;
    }

    public String getDefaultJson() {
        return new Gson().toJson(this);
    }
}
