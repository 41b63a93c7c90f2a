/* Stand-in for the maker's account, store and analytics SDK: a request's answer. */
package com.star.union.network.plugin.interfaces;

public interface Callback {
    void onback(Object o, String json);
}
