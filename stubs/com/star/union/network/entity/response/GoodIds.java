/* Stand-in for the maker's account, store and analytics SDK: the product ids a SKU list asks for. */
package com.star.union.network.entity.response;

import java.util.List;

public class GoodIds {
    private List<String> productIdList;

    public List<String> getProductIdList() {
        return productIdList;
    }
}
