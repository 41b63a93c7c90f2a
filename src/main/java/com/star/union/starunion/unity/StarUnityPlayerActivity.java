/*
 * Connects a Unity game to the StarUnion account, payment, analytics and image-picker SDKs. Unity
 * calls the public request and query methods on this activity. These pass the work on to
 * StarUnionSDK, StarAccount, StarUnionEvent or the image picker, and most of them first show one
 * shared loading dialog. Results come back later through the IStarUnionListener field and the pay,
 * question and picker callbacks, which close that dialog and send a string to Unity through
 * callUnityFunc, usually JSON with code and message. setUnityGameObjectName must run before any
 * result can reach Unity, and requestDebug and setPackageName only take effect if they run before
 * requestInit.
 */
package com.star.union.starunion.unity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.star.union.network.StarUnionEvent;
import com.star.union.network.StarUnionSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.GoodIds;
import com.star.union.network.entity.response.QuestionResponse;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.StarAccount;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.plugin.interfaces.QuestionListener;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.Logger;
import com.star.union.network.utils.StarUnionUtil;
import com.star.union.starunion.account.LoadingDialog;
import com.star.union.starunion.third.ThirdFB;
import com.elvator.image.imagepicker.ImagePicker;
import com.elvator.image.imagepicker.cropper.CropImage;
import com.elvator.image.imagepicker.cropper.CropImageView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so only a concrete subclass can be instantiated, although no abstract methods are
 * declared here. The lint suppression silences API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public abstract class StarUnityPlayerActivity extends UnityPlayerActivity {

    /**
     * Set only by the SDK callback in loadQuestionData. requestOpenWebView does nothing while this
     * is still null.
     */
    private QuestionResponse questionResponse;
    /**
     * One dialog, created lazily by showProgress and then reused. closeProgress dismisses it but
     * keeps the instance.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read only in requestInit, where it is handed to the SDK. requestDebug changes it.
     */
    private boolean isDebug = false;
    /**
     * Target object of every UnitySendMessage. While it is null or empty, callUnityFunc drops all
     * results.
     */
    private String gameObjectName;
    /**
     * False from the start of requestPay until one of its three pay callbacks fires. Together with
     * lastPayTime it refuses a new payment while one is still open.
     */
    private boolean is_pay_end = true;
    /**
     * Wall-clock start time of the last payment that was accepted, in milliseconds. It is compared
     * against a 30 000 ms window.
     */
    private long lastPayTime = 0;
    /**
     * Base64 SHA-1 of the signing certificate, filled in by getSignature. It stays null until
     * requestInit succeeds in computing it, and it is only reported by bindFailed for code 10.
     */
    private String fbSignature;
    /**
     * Package whose signature getSignature reads. When it is null or empty, the current process
     * name is used instead.
     */
    private String packageName;

    /**
     * Flipped on each requestCheckNetWork call. True means a run was started and not yet toggled
     * off.
     */
    private boolean isRunning = false;
    /**
     * Cleared to an empty string each time requestCheckNetWork starts a run.
     */
    private String netDiagnolog;

    // 调用相册/相机 图片裁剪
    private ImagePicker imagePicker = new ImagePicker();

    /**
     * Static, so it is shared by every instance. It starts at 0, so the first isFastClick call
     * always sees a huge gap and returns false.
     */
    private static long lastClickTime;

    /**
     * Request JSON from the last loadQuestionData, with device_os added. requestOpenWebView later
     * adds the title and passes it to the question screen.
     */
    private JSONObject jsonQuestion;

    // 两次点击按钮之间的点击间隔不能少于8000毫秒
    private static final int FAST_CLICK_DELAY_TIME = 8000;

    /**
     * Sets up the picker and registers the questionnaire listener. That listener forwards each
     * finished question id to Unity as finishExamine, and the message is lost if no game object
     * name is set yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty title and cropping turned on mean every camera or album pick goes through the
        // crop step, whose result arrives in onCropImage.
        imagePicker.setTitle("");
        imagePicker.setCropImage(true);
        StarUnionSDK.getInstance().setQuestionListener(new QuestionListener() {
            @Override
            public void onQue(String questionId) {
                Log.d("StarUnionSDK", "通知给unity的问卷调查ID：" + questionId);
                callUnityFunc("finishExamine", questionId);
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the image picker first and then to StarAccount, so camera and crop
        // results share this entry point with third-party login and bind results. If the picker
        // throws, StarAccount does not see that result.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
            StarAccount.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same as the stream overload, but the stream is opened from a file path here. Returns null
     * when the file cannot be read.
     */
    public static String imageToBase64(String path) {
        byte[] data = null;
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, so the text
        // Unity receives is multi-line.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Reads as many bytes as available() reports in a single read and closes the stream. The
     * caller passes a stream it does not close itself. Returns null when the stream cannot be read.
     */
    public static String imageToBase64(FileInputStream stream) {
        byte[] data = null;
        try {
            data = new byte[stream.available()];
            stream.read(data);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Fetches the FCM registration token asynchronously and returns at once. The result reaches
     * Unity as fireBaseToken, for example {"code":20000,"message":"<token>"} on success or code 1
     * with the exception message on failure.
     */
    public void getFireBaseToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Logger.d("Fetching FCM registration token failed" + task.getException());
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 1);
                        data.put("message", task.getException().getMessage());
                        callUnityFunc("fireBaseToken", data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // 获取新的 FCM token
                String token = task.getResult();
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 20000);
                    data.put("message", token);
                    callUnityFunc("fireBaseToken", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here means a spinner shown before the game leaves the foreground is gone on
        // return, even if its SDK callback has not arrived yet.
        closeProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called here, so permission results go only to the image picker, which needs
        // them for camera or storage access.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Must be called before requestInit, because getSignature reads this value only there.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Computes the Base64 of the SHA-1 digest ("SHA" is the SHA-1 alias in Java) of the app
     * signing certificate. A package set through setPackageName wins over the current process
     * name. With several signatures only the last digest is kept. Base64.DEFAULT output ends with
     * a newline. On lookup failure fbSignature stays as it was.
     */
    private void getSignature() {
        String appPackageName = "";
        try {
            PackageInfo info;
            if (!TextUtils.isEmpty(packageName)) {
                info = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } else {
                appPackageName = getApkPackageName(this);
                info = getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
            }
            // A new digest is made for each signature and overwrites fbSignature, which is why
            // only the last one is kept.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                fbSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("FB_SIGN:", fbSignature);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name of the current process, not a value read from the manifest. For a process
     * started with a ":" suffix this differs from the package name. It returns "" when no entry
     * matches the pid, and getSignature's lookup then fails.
     */
    public static String getApkPackageName(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    //region 与unity交互的方法
    public void requestInit(String platAppId, String channel) {
        // Both ids must be non-empty, or the call only logs and returns. Each id is then parsed
        // with Integer.parseInt, so a non-numeric value throws NumberFormatException back to the
        // caller.
        Log.d("StarUnionSDK", "requestInit:platAppId=" + platAppId + ",channel=" + channel);
        if (TextUtils.isEmpty(platAppId) || TextUtils.isEmpty(channel)) {
            Log.d("StarUnionSDK", "初始化参数缺失，初始化失败！！");
            return;
        }
        // The listener and the debug flag are set before init, so the init outcome reaches Unity
        // as onInitSuccess or onInitFailed through the listener.
        StarUnionSDK.getInstance().setListener(listener);
        StarUnionSDK.getInstance().setDebug(isDebug);
        StarUnionSDK.getInstance().init(this, Integer.parseInt(platAppId), Integer.parseInt(channel));

        // Computed after init. bindFailed reads fbSignature, so binding failures reported before
        // this point carry a null value.
        getSignature();
    }

    /**
     * A non-empty id is parsed as a long. An empty id falls back to the logged-in account, and
     * with no account nothing is requested. A non-numeric id is caught and logged. The answer
     * reaches Unity through the listener's loadBindInfo.
     */
    public void requestBindInfo(String accountId) {
        try {
            if (!TextUtils.isEmpty(accountId)) {
                long accountid = Long.parseLong(accountId);
                StarUnionSDK.getInstance().loadBindInfo(accountid);
            } else {
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    StarUnionSDK.getInstance().loadBindInfo(StarUnionSDK.getInstance().getAccountInfo().getAccount_id());
                }
            }
        } catch (Throwable throwable) {
            Logger.d("数据转换时出现了异常");
            throwable.printStackTrace();
        }
    }

    public String getAppsFlyerId() {
        return StarUnionEvent.getInstance().getAppsFlyerId(StarUnityPlayerActivity.this);
    }

    /**
     * Shows the spinner before forwarding the raw user info. It stays up until the next
     * closeProgress, from a listener callback or onPause.
     */
    public void enterGame(final String userInfo) {
        showProgress("", true);
        StarAccount.getInstance().enterGame(userInfo);
    }

    /**
     * Parses the text twice. JSONObject rejects malformed input with JSONException, and then Gson
     * maps the normalised text to GoodIds, whose product id list goes to StarAccount. No spinner
     * is shown, and results come back through loadSkuSuccess or loadSkuFailed.
     */
    public void requestSkuDetails(String product_ids) {
        if (TextUtils.isEmpty(product_ids)) {
            Logger.d("商品id列表为空");
            return;
        }
        try {
            JSONObject skudetails = new JSONObject(product_ids);
            GoodIds goodIds = new Gson().fromJson(skudetails.toString(), GoodIds.class);
            StarAccount.getInstance().loadSkuList(goodIds.getProductIdList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success and failure both come back to Unity as verifyResult, and a cancel comes back as
     * verifyCancel.
     */
    public void verifyAccount(final String userJsonInfo) {
        showProgress("", true);
        StarAccount.getInstance().verify(userJsonInfo);
    }

    /**
     * The outcome arrives in deleteResult, which closes this spinner and sends the code as
     * deleteAccountResult.
     */
    public void deleteAccount() {
        showProgress("", true);
        StarUnionSDK.getInstance().deleteAccount();
    }

    /**
     * Only "1" turns debug on. Any other non-empty value turns it off, and null or empty leaves
     * the flag as it was.
     */
    public void requestDebug(String debug) {
        if (!TextUtils.isEmpty(debug)) {
            if (debug.equals("1")) {
                isDebug = true;
            } else {
                isDebug = false;
            }
        }
    }

    /**
     * An empty channel opens the SDK's own login dialog without a spinner. A named channel shows
     * the spinner and logs in directly. The outcome arrives in loginSuccess, loginFailed or
     * cancelLogin.
     */
    public void requestLogin(final String channel) {
        Logger.d("开始调用登录，渠道为：" + channel);
        if (TextUtils.isEmpty(channel)) {
            StarAccount.getInstance().startLoginDialog(this);
        } else {
            showProgress("", true);
            StarAccount.getInstance().login(channel);
        }
    }

    public void requestLoginNewAccount() {
        StarAccount.getInstance().loginNewAccount();
    }

    public void requestBind(final String channel) {
        Logger.d("将要绑定的第三方渠道为：" + channel);
        // An empty channel is ignored without any callback to Unity. Otherwise the result arrives
        // in bindSuccess, bindFailed or cancelBind.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        showProgress("", true);
        StarAccount.getInstance().bind(channel);
    }

    public void requestUnBind(final String channel) {
        Logger.d("将要解除绑定的第三方渠道为：" + channel);
        // An empty channel is ignored without any callback to Unity. Otherwise the result arrives
        // in unBindSuccess, unBindFailed or cancelUnBind.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        showProgress("", true);
        StarAccount.getInstance().unBind(channel);
    }

    /**
     * Returns true when fewer than FAST_CLICK_DELAY_TIME ms have passed since the previous call,
     * and records the current time either way. Example: a previous call at 10 000 and this one at
     * 15 000 give a gap of 5000, below 8000, so true. A next call at 24 000 gives a gap of 9000,
     * so false.
     */
    public static boolean isFastClick() {
        boolean flag;
        long currentClickTime = System.currentTimeMillis();
        long timeD = currentClickTime - lastClickTime;
        flag = timeD < FAST_CLICK_DELAY_TIME;
        lastClickTime = currentClickTime;
        return flag;
    }

    public void requestOpenWebView() {
        // Requires a finished loadQuestionData. jsonQuestion gets the title and a fresh device_os
        // before it goes to QuestionActivity as question_json, along with link, title and the uuid
        // as question_id.
        if (questionResponse != null) {
            Intent intent = new Intent(StarUnityPlayerActivity.this, QuestionActivity.class);
            intent.putExtra("link", questionResponse.getLink());
            intent.putExtra("question_id", questionResponse.getUuid());
            intent.putExtra("title", questionResponse.getTitle());
            try {
                jsonQuestion.put("title", questionResponse.getTitle());
                jsonQuestion.put("device_os", StarUnionSDK.getInstance().getDeviceInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("question_json", jsonQuestion.toString());
            startActivity(intent);
        }
    }

    /**
     * Stores the request JSON in jsonQuestion for requestOpenWebView, with device_os added, even
     * when the id is missing. questionResponse is set only when the SDK callback fires. An absent
     * or empty sdk_questionnaire_id, or JSON that does not parse, closes the spinner and returns
     * without any Unity callback.
     */
    public void loadQuestionData(String jsonData) {
        showProgress("", true);
        String questionID = null;
        try {
            jsonQuestion = new JSONObject(jsonData);
            if (jsonQuestion.has("sdk_questionnaire_id")) {
                questionID = jsonQuestion.getString("sdk_questionnaire_id");
            }
            jsonQuestion.put("device_os", StarUnionSDK.getInstance().getDeviceInfo());
            if (TextUtils.isEmpty(questionID)) {
                Logger.d("questionID为空！！无法调起问卷调查界面");
                closeProgress();
                return;
            }
            StarUnionSDK.getInstance().getQuestionInfo(questionID, new Callback() {
                @Override
                public void onback(Object o, String json) {
                    // The cached response is what requestOpenWebView later reads. Unity gets the
                    // raw JSON text, not the parsed object.
                    closeProgress();
                    questionResponse = (QuestionResponse) o;// 缓存下来问卷调查前台界面需要的内容
                    callUnityFunc("loadQuestionDataForResult", json);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    public void requestPay(final String productId, final String cpOrderId, final String developerPayload, final String productName) {

        // Refuses a new payment only while the last one is still open and younger than 30 000 ms,
        // and then sends onStarPayFailed with code 10009. Example: a payment at t=0 with no
        // callback yet means a retry at 20 s is refused, while a retry at 31 s goes ahead and
        // resets lastPayTime.
        if (!is_pay_end) {
            if (System.currentTimeMillis() - lastPayTime < 30 * 1000) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 10009);
                    data.put("message", "距离上次支付操作未满一分钟");
                    callUnityFunc("onStarPayFailed", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        is_pay_end = false;
        lastPayTime = System.currentTimeMillis();

        showProgress("", true);

        // The store is fixed to "google". Each of the three callbacks sets is_pay_end back to
        // true, so the next request is not held back.
        StarAccount.getInstance().pay("google", productId, cpOrderId, developerPayload, productName, new OnPayListener() {
            @Override
            public void paySuccess(String result) {
                closeProgress();
                is_pay_end = true;
                // Unity is told first, and analytics runs in its own try, so a tracking failure
                // cannot stop or undo the Unity message.
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 20000);
                    data.put("message", result);
                    callUnityFunc("onStarPaySuccess", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Map<String, Object> map = new HashMap<>();
                    if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                        // account_id is added only while the SDK holds a logged-in account. time
                        // and the caller's order id are always present.
                        map.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                    }
                    map.put("time", System.currentTimeMillis());
                    map.put("order_id", cpOrderId);
                    StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "paySuccess", map);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void payFailed(int code, String message) {
                is_pay_end = true;
                closeProgress();
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    data.put("message", message);
                    callUnityFunc("onStarPayFailed", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Map<String, Object> map = new HashMap<>();
                    if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                        map.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                    }
                    map.put("time", System.currentTimeMillis());
                    map.put("order_id", cpOrderId);
                    map.put("desc", message);
                    map.put("errorCode", code);
                    StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "payFailed", map);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void payCancel() {
                is_pay_end = true;
                closeProgress();
                // Cancel sends an empty string rather than JSON, unlike the success and failure
                // paths.
                callUnityFunc("onStarPayCancel", "");

                try {
                    Map<String, Object> map = new HashMap<>();
                    if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                        map.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                    }
                    map.put("time", System.currentTimeMillis());
                    map.put("order_id", cpOrderId);
                    StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "payCancel", map);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });
    }

    /**
     * FB 分享
     *
     * @param shareType 分享类型
     * @param title     标题
     * @param desc      描述
     * @param url       分享链接
     * @param fbShare   分享文本
     * @param logoUrl   logo地址
     * @param hashTag   hashtag
     * @param quote     引用
     */
    public void requestCallSDKShare(String shareType,
                                    String title,
                                    String desc,
                                    String url,
                                    String fbShare,
                                    String logoUrl,
                                    String hashTag,
                                    String quote) {
        // Shares the fbShare text through ThirdFB, using this activity as the context.
        ThirdFB.getInstance().share(StarUnityPlayerActivity.this, fbShare);
    }

    public String getUserId_2() {
        // Returns the account id as decimal text, or an empty string with no account, so Unity
        // never receives null here.
        if (StarUnionSDK.getInstance().getAccountInfo() == null) {
            return "";
        }
        return StarUnionSDK.getInstance().getAccountInfo().getAccount_id() + "";
    }

    public String getDeviceID() {
        return DeviceUtils.getDeviceId(StarUnityPlayerActivity.this);
    }

    /**
     * These bind checks are synchronous. They read StarAccount's current state with the literal
     * channel keys "google", "facebook" and "vk".
     */
    public boolean requestIsBindGoogle() {
        return StarAccount.getInstance().isBindChannel("google");
    }

    public void trackEvent(String eventName, String key, String value) {
        // Wraps a single key/value pair as the whole event payload. Events that need more fields
        // go through the SDK paths above.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(key, value);
        StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, eventName, eventValue);
    }

    public boolean requestIsBindFaceBook() {
        return StarAccount.getInstance().isBindChannel("facebook");
    }

    public boolean requestIsBindVK() {
        return StarAccount.getInstance().isBindChannel("vk");
    }

    public void showMsg(String msg) {
        Logger.d(msg);
        // Toast.makeText needs a thread with a Looper, so this must run on the UI thread or
        // another looper thread.
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 给unity传递的信号回调对象
     */
    public void setUnityGameObjectName(String gameObjectName) {
        // Until this is set, callUnityFunc drops every result, including the init outcome.
        this.gameObjectName = gameObjectName;
        Logger.d("gameObjectName=" + this.gameObjectName);
    }

    public void exitGame() {
        // finish starts closing the activity and System.exit ends the whole process right after,
        // so later lifecycle callbacks such as onDestroy may not run.
        finish();
        System.exit(0);
    }
    //endregion

    //region 与unity的回调
    public void callUnityFunc(String methodName, String params) {
        // Every message to Unity goes through here. Without a game object name the message is
        // logged and lost, not queued.
        if (TextUtils.isEmpty(this.gameObjectName)) {
            Logger.d("gameObject is null,no listener is Ready!!!");
            return;
        }
        // methodName must match a method on that Unity object, and params is always a string,
        // empty where there is no data.
        UnityPlayer.UnitySendMessage(this.gameObjectName, methodName, params);
    }
    //endregion

    public Dialog showProgress(CharSequence title, boolean cancelable) {
        // Listeners are reset on every call, so a cancel handler set by the three-argument
        // overload does not fire for a later plain spinner. show() is skipped when the dialog is
        // already visible, and any exception from creating or showing it is only printed.
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            } else {
                loadingDialog.setTitle(title);
            }
            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingDialog;
    }

    /**
     * Same as the two-argument form, but installs cancelListener, which runs when the user cancels
     * while cancelable is true. This form calls show() even when the dialog is already showing.
     */
    public Dialog showProgress(CharSequence title, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            } else {
                loadingDialog.setTitle(title);
            }
            loadingDialog.setOnCancelListener(cancelListener);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingDialog;
    }

    public void closeProgress() {
        // The field is read into a local once, so the null check and dismiss act on the same
        // object. The instance is kept for showProgress to reuse, and calling this with nothing
        // shown just dismisses a hidden dialog.
        LoadingDialog dialog = this.loadingDialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SDK listener registered in requestInit. Most callbacks close the spinner, send a result to
     * Unity under a fixed method name and then log an analytics event. The tracking step always
     * comes after the Unity message, so a tracking failure cannot keep Unity from getting its
     * result.
     */
    private IStarUnionListener listener = new IStarUnionListener() {
        @Override
        public void onInit(int errCode, String errMsg) {
            // 20000 is the success code used throughout this class. errMsg is passed on unchanged
            // in both branches.
            if (errCode == 20000) {
                callUnityFunc("onInitSuccess", errMsg);
            } else {
                callUnityFunc("onInitFailed", errMsg);
            }
        }

        @Override
        public void loginSuccess(AccountInfo accountInfo) {
            closeProgress();
            callUnityFunc("onStarLoginSuccess", accountInfo.getDefaultJson());
            // 事件打点
            try {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    eventValue.put("account_id", accountInfo.getAccount_id());
                }
                eventValue.put("time", System.currentTimeMillis());
                String android_id = DeviceUtils.getDeviceId(StarUnityPlayerActivity.this);// 获取设备ID
                eventValue.put("device_id", android_id);
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "loginSuccess", eventValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void loginFailed(int errCode, String errMsg) {
            closeProgress();
            try {
                // Unity gets a code/message object. For example errCode 5 with "timeout" becomes
                // {"code":5,"message":"timeout"}. The failure is then tracked with error_info and
                // code.
                JSONObject errReason = new JSONObject();
                errReason.put("code", errCode);
                errReason.put("message", errMsg);
                callUnityFunc("onStarLoginFailed", errReason.toString());
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("error_info", errMsg);
                eventValue.put("code", errCode);
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "loginFailed", eventValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifySuccess(String result, AccountInfo accountInfo) {
            closeProgress();
            // Success and failure share the verifyResult method. Unity tells them apart by the
            // payload, the account JSON or a code/message object.
            callUnityFunc("verifyResult", accountInfo.getDefaultJson());
        }

        @Override
        public void verifyFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject errReason = new JSONObject();
                errReason.put("code", code);
                errReason.put("message", message);
                callUnityFunc("verifyResult", errReason.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These two callbacks send nothing to Unity and leave the spinner as it is.
        @Override
        public void verifyCode(int code, String message) {

        }

        @Override
        public void getEmailCode(int code) {

        }

        @Override
        public void verifyCancel() {
            closeProgress();
            callUnityFunc("verifyCancel", "");
        }

        @Override
        public void cancelLogin() {
            closeProgress();
            callUnityFunc("onStarCancelLogin", "");
        }

        @Override
        public void bindSuccess(AccountInfo accountInfo) {
            closeProgress();
            // Adding "" turns a null JSON value into the text "null" instead of passing null to
            // Unity.
            callUnityFunc("onStarBindSuccess", accountInfo.getDefaultJson() + "");

            // 事件打点
            try {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    eventValue.put("account_id", accountInfo.getAccount_id());
                }
                eventValue.put("time", System.currentTimeMillis());
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "bindSuccess", eventValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void bindFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject errReason = new JSONObject();
                errReason.put("code", code);
                errReason.put("message", message);
                callUnityFunc("onStarBindFailed", errReason.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    eventValue.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                }
                eventValue.put("time", System.currentTimeMillis());
                eventValue.put("code", code);
                eventValue.put("message", message);
                // For code 10, two signature fingerprints are added: one from StarUnionUtil and
                // fbSignature from getSignature. The second is null if requestInit never computed
                // it.
                if (code == 10) {
                    eventValue.put("error_sha1", StarUnionUtil.getAppSignSha1(StarUnityPlayerActivity.this));
                    eventValue.put("error_signtrue", fbSignature);
                }
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "bindFailed", eventValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void cancelBind() {
            closeProgress();
            callUnityFunc("onStarBindCancel", "");
        }

        @Override
        public void unBindFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject errReason = new JSONObject();
                errReason.put("code", code);
                errReason.put("message", message);
                callUnityFunc("unbindStarFailed", errReason.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    eventValue.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                }
                eventValue.put("time", System.currentTimeMillis());
                eventValue.put("code", code);
                eventValue.put("message", message);
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "unBindFailed", eventValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void unBindSuccess(AccountInfo accountInfo) {
            closeProgress();
            callUnityFunc("unbindStarSuccess", accountInfo.getDefaultJson());

            // 事件打点
            try {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    eventValue.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                }
                eventValue.put("time", System.currentTimeMillis());
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "unBindSuccess", eventValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void cancelUnBind() {
            closeProgress();
            callUnityFunc("onStarUnBindCancel", "");
        }

        @Override
        public void loadSkuSuccess(String msg) {
            closeProgress();
            // Caches the latest SKU text under "starskuDetials" in SharedPreferences, so
            // loadSkuFailed can serve it later, even in a later session.
            StarUnionUtil.saveDataToSharedPreferences(StarUnityPlayerActivity.this,"starskuDetials", msg);
            callUnityFunc("onStarSkuSuccess", msg);
        }

        @Override
        public void loadSkuFailed(int code, String message) {
            // Falls back to the cache. If a list is stored, Unity gets onStarSkuSuccess with the
            // old text and never sees the failure. Only when nothing is cached does it get
            // onStarSkuFailed. The failure is tracked in both cases, and this callback does not
            // close the spinner.
            try {
                String skuDetails = StarUnionUtil.getDataFromSharedPreferences(StarUnityPlayerActivity.this, "starskuDetials");
                if (!TextUtils.isEmpty(skuDetails)) {
                    callUnityFunc("onStarSkuSuccess", skuDetails);
                } else {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    data.put("message", message);
                    callUnityFunc("onStarSkuFailed", data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (StarUnionSDK.getInstance().getAccountInfo() != null) {
                    eventValue.put("account_id", StarUnionSDK.getInstance().getAccountInfo().account_id);
                }
                eventValue.put("time", System.currentTimeMillis());
                eventValue.put("code", code);
                eventValue.put("message", message);
                StarUnionEvent.getInstance().trackEvent(StarUnityPlayerActivity.this, "loadSkuFailed", eventValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void loadBindInfo(AccountInfo accountInfo) {
            // No spinner handling here, since requestBindInfo shows none.
            callUnityFunc("loadBindInfo", accountInfo.getDefaultJson());
        }

        @Override
        public void checkBindStatus(int i) {
            try {
                JSONObject result = new JSONObject();
                // code is fixed at 20000, and the SDK's integer status goes in status.
                result.put("code", 20000);
                result.put("status", i);
                callUnityFunc("checkBindStatus", result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updatePassWord(int code, String msg) {
            try {
                // Success and failure both arrive here, so Unity must read the code in
                // updatePwdResult to tell them apart.
                JSONObject errReason = new JSONObject();
                errReason.put("code", code);
                errReason.put("message", msg);
                callUnityFunc("updatePwdResult", errReason.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deleteResult(int code) {
            try {
                closeProgress();
                JSONObject result = new JSONObject();
                result.put("code", code);
                callUnityFunc("deleteAccountResult", result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * An empty server only logs, and this call leaves the SDK's server setting unchanged.
     */
    public void requestABServer(String server) {
        if (!TextUtils.isEmpty(server)) {
            StarUnionSDK.getInstance().setTServer(server);
        } else {
            Log.d("StarUnionSDK", "请传入当前出包的服务器环境配置！！");
        }
    }

    public void requestCountryCode(String code) {
        // The code goes to the SDK without any check, including null or empty values.
        StarUnionSDK.getInstance().setIp_address_operation(code);
    }

    // 自定义 firebase 打点事件
    public void requestFireBaseEvent(String eventName, String eventParams, String key) {
        // All three strings go to StarUnionEvent.firebaseEvent unchanged, and how eventParams is
        // read is up to that method.
        StarUnionEvent.getInstance().firebaseEvent(eventName, eventParams, key);
    }

    /**
     * 验证 Flexion 订单
     */
    public void verifyflexionOrder(final String json) {
        // A key that is absent stays null, or 0 for price. The has checks are what separate absent
        // from present. Malformed JSON or any other error is caught and printed, and nothing is
        // sent to Unity. The SDK call takes currency before price.
        try {
            JSONObject data = new JSONObject(json);
            String store = null;
            if (data.has("Store")) {
                store = data.optString("Store", "");
            }
            String transaction_id = null;
            if (data.has("TransactionID")) {
                transaction_id = data.optString("TransactionID", "");
            }
            String payload = null;
            if (data.has("Payload")) {
                payload = data.optString("Payload", "");
            }
            String role_id = null;
            if (data.has("role_id")) {
                role_id = data.optString("role_id", "");
            }
            String server_id = null;
            if (data.has("server_id")) {
                server_id = data.optString("server_id", "");
            }
            String cp_order_id = null;
            if (data.has("cp_order_id")) {
                cp_order_id = data.optString("cp_order_id", "");
            }
            double price = 0;
            if (data.has("price")) {
                price = data.optDouble("price", 0.0d);
            }
            String currency = null;
            if (data.has("currency")) {
                currency = data.optString("currency", "");
            }
            String cp_product_id = null;
            if (data.has("cp_product_id")) {
                cp_product_id = data.optString("cp_product_id", "");
            }
            StarUnionSDK.getInstance().verify_flexion_order(store, transaction_id, payload, role_id, server_id, cp_order_id, currency, price, cp_product_id);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //region 图片回调
    public void selectImage(String type) {

        // Only "1" opens the camera and only "2" opens the album. Any other non-empty value is
        // ignored without a message.
        if (TextUtils.isEmpty(type)) {
            Logger.d("调用的渠道类型不能为空");
            return;
        }

        if (type.equals("1")) {
            camera();
        } else if (type.equals("2")) {
            album();
        }

    }

    /**
     * Opens the camera through the picker. The picture returns through onActivityResult to the
     * picker, which crops it because cropping was enabled in onCreate, and then calls onCropImage.
     */
    private void camera() {
        imagePicker.startCamera(this, new ImagePicker.Callback() {
            // 裁剪图片
            @Override
            public void onCropImage(Uri uri) {
                FileDescriptor fileDescriptor = null;
                String base64 = null;
                try {
                    // Reads the cropped image through the ContentResolver. imageToBase64 closes
                    // the wrapping stream, the descriptor is closed afterwards, and the whole
                    // Base64 text goes to Unity as customHead. Any failure is only printed, so
                    // Unity gets no callback.
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    base64 = imageToBase64(new FileInputStream(fileDescriptor));
                    parcelFileDescriptor.close();
                    Log.d("CROP_PICTURE:", base64);
                    callUnityFunc("customHead", base64);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            // 选择图片
            @Override
            public void onPickImage(Uri uri) {

            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // Asks for a 1:1 rectangle crop resized to 150 by 150 pixels, so the Base64 text
                // sent to Unity stays small.
                builder.setMultiTouchEnabled(false).setGuidelines(CropImageView.Guidelines.OFF).setCropShape(CropImageView.CropShape.RECTANGLE).setRequestedSize(150, 150).setAspectRatio(1, 1);
            }
        });
    }

    /**
     * Same cropping and delivery to Unity as camera, but it starts the picker's chooser instead of
     * the camera.
     */
    private void album() {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            // 裁剪图片
            @Override
            public void onCropImage(Uri uri) {
                FileDescriptor fileDescriptor = null;
                String base64 = null;
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    base64 = imageToBase64(new FileInputStream(fileDescriptor));
                    parcelFileDescriptor.close();
                    Log.d("CROP_PICTURE:", base64);
                    callUnityFunc("customHead", base64);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            // 选择图片
            @Override
            public void onPickImage(Uri uri) {

            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                builder.setMultiTouchEnabled(false).setGuidelines(CropImageView.Guidelines.OFF).setCropShape(CropImageView.CropShape.RECTANGLE).setRequestedSize(150, 150).setAspectRatio(1, 1);
            }
        });
    }
    //endregion

    public void requestCheckNetWork(String netDiagnosisParms) {
        // Works as a toggle. A call while not running shows the spinner, clears netDiagnolog and
        // marks the run as started, and the next call only flips the flag back. Example: the first
        // call shows the spinner, the second stops the run, and the third shows the spinner again.
        if (!isRunning) {
            showProgress("", true);
            netDiagnolog = "";
        }
        isRunning = !isRunning;
    }

    /**
     * Returns a fixed string rather than asking the SDK for its version.
     */
    public String getSDKVersion() {
        return "1.2.7";
    }
}
