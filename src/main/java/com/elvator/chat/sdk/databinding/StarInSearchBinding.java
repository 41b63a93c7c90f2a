// Written as the binding compiler writes it for res/layout/star_in_search.xml.
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.viewbinding.ViewBinding;
import com.elvator.chat.sdk.R;

/**
 * Binds the search bar included in both FAQ pages: its root LinearLayout, a back image, the query
 * field and two radio buttons that choose FAQ or AI search.
 */
public final class StarInSearchBinding implements ViewBinding {
    public final LinearLayout layoutRoot;
    public final ImageView imgBack;
    public final EditText edtSearch;
    public final RadioButton rbFaqSearch;
    public final RadioButton rbAiSearch;

    /**
     * The root is the included view itself, so layoutRoot and getRoot return the view passed to
     * bind.
     */
    private StarInSearchBinding(LinearLayout rootView) {
        layoutRoot = rootView;
        imgBack = rootView.findViewById(R.id.imgBack);
        edtSearch = rootView.findViewById(R.id.edtSearch);
        rbFaqSearch = rootView.findViewById(R.id.rbFaqSearch);
        rbAiSearch = rootView.findViewById(R.id.rbAiSearch);
    }

    @Override
    public LinearLayout getRoot() {
        return layoutRoot;
    }

    /**
     * Wraps a view already inflated in the page instead of inflating one; the cast throws
     * ClassCastException if the include's root is not a LinearLayout.
     */
    public static StarInSearchBinding bind(View rootView) {
        return new StarInSearchBinding((LinearLayout) rootView);
    }
}
