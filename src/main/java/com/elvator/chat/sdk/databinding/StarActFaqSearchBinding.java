// Written as the binding compiler writes it for res/layout/star_act_faq_search.xml.
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.elvator.chat.sdk.R;

/**
 * Same pattern for the FAQ search page: the shared search bar plus one RecyclerView, looked up
 * once after inflating.
 */
public final class StarActFaqSearchBinding implements ViewBinding {
    private final View rootView;
    public final StarInSearchBinding inSearch;
    public final RecyclerView recyclerView;

    private StarActFaqSearchBinding(View rootView) {
        this.rootView = rootView;
        // A missing inSearch id gives null, which fails inside StarInSearchBinding's constructor.
        inSearch = StarInSearchBinding.bind(rootView.findViewById(R.id.inSearch));
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StarActFaqSearchBinding inflate(LayoutInflater inflater) {
        // WBaseActivity calls this static method by reflection, so its signature must not change.
        return new StarActFaqSearchBinding(inflater.inflate(R.layout.star_act_faq_search, null, false));
    }
}
