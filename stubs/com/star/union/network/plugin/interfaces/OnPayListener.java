/* Stand-in for the maker's account, store and analytics SDK: a purchase's outcome. */
package com.star.union.network.plugin.interfaces;

public interface OnPayListener {
    void paySuccess(String result);

    void payFailed(int code, String message);

    void payCancel();
}
