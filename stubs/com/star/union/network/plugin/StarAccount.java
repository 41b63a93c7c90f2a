/*
 * Stand-in for the maker's account, store and analytics SDK: sign-in, binding and the store.
 * Accounts live in memory; sign-in needs init first, binding a signed-in account. The store
 * answers a SKU list with the ids it was given and a purchase as unpaid, unless a test's own
 * call to setPurchaseApproved says otherwise.
 */
package com.star.union.network.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.star.union.network.StarUnionSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class StarAccount {
    private static final StarAccount INSTANCE = new StarAccount();
    private static final String[] CHANNELS = {"guest", "google", "facebook", "vk"};
    private final StarUnionSDK sdk = StarUnionSDK.getInstance();
    private long lastAccountId = 100000;
    private boolean purchaseApproved;

    public static StarAccount getInstance() {
        return INSTANCE;
    }

    /** Only tests call this: purchases are unpaid otherwise. */
    public void setPurchaseApproved(boolean purchaseApproved) {
        this.purchaseApproved = purchaseApproved;
    }

    /** The channels' own sign-in pages would answer here; none is used by this stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A plain list of the sign-in channels; backing out cancels the login. */
    public void startLoginDialog(Activity activity) {
        new AlertDialog.Builder(activity).setItems(CHANNELS, (dialog, which) -> login(CHANNELS[which]))
                .setOnCancelListener(dialog -> sdk.answer(l -> l.cancelLogin())).show();
    }

    public void login(String channel) {
        for (AccountInfo account : sdk.getAccounts()) {
            if (account.bind_list.contains(channel)) {
                signIn(account);
                return;
            }
        }
        loginNewAccount(channel);
    }

    public void loginNewAccount() {
        loginNewAccount("guest");
    }

    private void loginNewAccount(String channel) {
        AccountInfo account = new AccountInfo();
        account.account_id = ++lastAccountId;
        account.bind_list.add(channel);
        signIn(account);
    }

    private void signIn(AccountInfo account) {
        if (!sdk.isInitialized()) {
            sdk.answer(l -> l.loginFailed(10001, "not initialized"));
            return;
        }
        sdk.signIn(account);
        sdk.answer(l -> l.loginSuccess(account));
    }

    public void enterGame(String userInfo) {
        Logger.d("enter game " + userInfo);
    }

    public boolean isBindChannel(String channel) {
        AccountInfo account = sdk.getAccountInfo();
        return account != null && account.bind_list.contains(channel);
    }

    public void bind(String channel) {
        AccountInfo account = sdk.getAccountInfo();
        if (account == null) {
            sdk.answer(l -> l.bindFailed(10002, "no account"));
        } else if (account.bind_list.contains(channel)) {
            sdk.answer(l -> l.bindFailed(10003, channel + " is bound already"));
        } else {
            account.bind_list.add(channel);
            sdk.answer(l -> l.bindSuccess(account));
        }
    }

    public void unBind(String channel) {
        AccountInfo account = sdk.getAccountInfo();
        if (account == null) {
            sdk.answer(l -> l.unBindFailed(10002, "no account"));
        } else if (!account.bind_list.remove(channel)) {
            sdk.answer(l -> l.unBindFailed(10003, channel + " is not bound"));
        } else {
            sdk.answer(l -> l.unBindSuccess(account));
        }
    }

    public void verify(String userJsonInfo) {
        AccountInfo account = sdk.getAccountInfo();
        if (account == null) {
            sdk.answer(l -> l.verifyFailed(10002, "no account"));
        } else {
            sdk.answer(l -> l.verifySuccess(userJsonInfo, account));
        }
    }

    public void loadSkuList(List<String> productIds) {
        if (productIds == null || productIds.isEmpty()) {
            sdk.answer(l -> l.loadSkuFailed(10004, "no product ids"));
            return;
        }
        JSONArray skus = new JSONArray();
        for (String id : productIds) {
            skus.put(new JSONObject(Map.of("product_id", id)));
        }
        sdk.answer(l -> l.loadSkuSuccess(skus.toString()));
    }

    public void pay(String channel, String productId, String cpOrderId, String developerPayload, String productName,
                    OnPayListener listener) {
        if (!purchaseApproved) {
            sdk.post(() -> listener.payFailed(10005, "unpaid"));
            return;
        }
        try {
            String order = new JSONObject().put("product_id", productId).put("cp_order_id", cpOrderId)
                    .put("channel", channel).toString();
            sdk.post(() -> listener.paySuccess(order));
        } catch (JSONException e) {
            sdk.post(() -> listener.payFailed(10005, e.getMessage()));
        }
    }
}
