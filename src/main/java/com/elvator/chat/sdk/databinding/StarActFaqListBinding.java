// Written as the binding compiler writes it for res/layout/star_act_faq_list.xml.
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.widget.WTopBar;

/**
 * References to the FAQ list page's views, looked up once after inflating; WBaseActivity finds the
 * static inflate(LayoutInflater) by reflection, so its name and single parameter must stay as they
 * are.
 */
public final class StarActFaqListBinding implements ViewBinding {
    private final View rootView;
    public final WTopBar topBar;
    public final StarInSearchBinding inSearch;
    public final View viewSearch;
    public final RecyclerView recyclerView;

    private StarActFaqListBinding(View rootView) {
        this.rootView = rootView;
        topBar = rootView.findViewById(R.id.topBar);
        // The included search bar gets its own binding; bind casts the found view to LinearLayout,
        // so an include of another root type fails here.
        inSearch = StarInSearchBinding.bind(rootView.findViewById(R.id.inSearch));
        viewSearch = rootView.findViewById(R.id.viewSearch);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StarActFaqListBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not applied; the page attaches the root
        // with setContentView.
        return new StarActFaqListBinding(inflater.inflate(R.layout.star_act_faq_list, null, false));
    }
}
