/* Stand-in for the maker's account, store and analytics SDK: the listener of its results. */
package com.star.union.network.listener;

import com.star.union.network.entity.response.AccountInfo;

public interface IStarUnionListener {
    void onInit(int errCode, String errMsg);

    void loginSuccess(AccountInfo accountInfo);

    void loginFailed(int errCode, String errMsg);

    void verifySuccess(String result, AccountInfo accountInfo);

    void verifyFailed(int code, String message);

    void verifyCode(int code, String message);

    void getEmailCode(int code);

    void verifyCancel();

    void cancelLogin();

    void bindSuccess(AccountInfo accountInfo);

    void bindFailed(int code, String message);

    void cancelBind();

    void unBindFailed(int code, String message);

    void unBindSuccess(AccountInfo accountInfo);

    void cancelUnBind();

    void loadSkuSuccess(String msg);

    void loadSkuFailed(int code, String message);

    void loadBindInfo(AccountInfo accountInfo);

    void checkBindStatus(int status);

    void updatePassWord(int code, String msg);

    void deleteResult(int code);
}
