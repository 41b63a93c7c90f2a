/*
 * Stand-in for the maker's account, store and analytics SDK (com.star.union.network) and its
 * servers, which sign-in and billing are not rebuilt from: plain and in memory, only the members
 * this project calls. Each result reaches the listener the bridge registered, posted to the main
 * thread as a server's answer would arrive.
 */
package com.star.union.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.QuestionResponse;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.plugin.interfaces.QuestionListener;
import com.star.union.network.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class StarUnionSDK {
    public static final int SUCCESS = 20000;
    private static final StarUnionSDK INSTANCE = new StarUnionSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IStarUnionListener listener;
    private QuestionListener questionListener;
    private boolean debug;
    private String tServer;
    private String ipAddressOperation;
    private boolean initialized;
    private AccountInfo accountInfo;
    private final Map<Long, AccountInfo> accounts = new HashMap<>();

    public static StarUnionSDK getInstance() {
        return INSTANCE;
    }

    /** Runs an answer on the main thread. */
    public void post(Runnable answer) {
        mainHandler.post(answer);
    }

    /** Hands a result to the registered listener on the main thread. */
    public void answer(Consumer<IStarUnionListener> result) {
        post(() -> result.accept(listener));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Iterable<AccountInfo> getAccounts() {
        return accounts.values();
    }

    /** Makes the account the signed-in one. */
    public void signIn(AccountInfo account) {
        accounts.put(account.account_id, account);
        accountInfo = account;
    }

    public void setListener(IStarUnionListener listener) {
        this.listener = listener;
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    public QuestionListener getQuestionListener() {
        return questionListener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTServer(String tServer) {
        this.tServer = tServer;
    }

    public void setIp_address_operation(String ipAddressOperation) {
        this.ipAddressOperation = ipAddressOperation;
    }

    /** Succeeds for a positive app id, answering with the settings it took. */
    public void init(Activity activity, int platAppId, int channel) {
        if (platAppId <= 0) {
            answer(l -> l.onInit(10001, "invalid app id " + platAppId));
            return;
        }
        initialized = true;
        try {
            String settings = new JSONObject().put("app_id", platAppId).put("channel", channel).put("debug", debug)
                    .put("server", tServer).put("country", ipAddressOperation).put("package", activity.getPackageName()).toString();
            answer(l -> l.onInit(SUCCESS, settings));
        } catch (JSONException e) {
            answer(l -> l.onInit(10001, e.getMessage()));
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void loadBindInfo(long accountId) {
        AccountInfo account = accounts.get(accountId);
        if (account != null) answer(l -> l.loadBindInfo(account));
    }

    public void deleteAccount() {
        if (accountInfo == null) {
            answer(l -> l.deleteResult(10002));
            return;
        }
        accounts.remove(accountInfo.account_id);
        accountInfo = null;
        answer(l -> l.deleteResult(SUCCESS));
    }

    public String getDeviceInfo() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    /** Answers with the questionnaire of that id and a link that names it. */
    public void getQuestionInfo(String questionId, Callback callback) {
        QuestionResponse response = new QuestionResponse(questionId,
                "https://survey.invalid/question/" + questionId, "Questionnaire " + questionId);
        post(() -> callback.onback(response, new Gson().toJson(response)));
    }

    public void verify_flexion_order(String store, String transactionId, String payload, String roleId, String serverId,
                                     String cpOrderId, String currency, double price, String cpProductId) {
        Logger.d("flexion order " + transactionId + " of " + cpProductId + " at " + price + " " + currency + " in " + store);
    }
}
