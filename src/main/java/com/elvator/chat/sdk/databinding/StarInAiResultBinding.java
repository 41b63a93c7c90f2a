// Written as the binding compiler writes it for res/layout/star_in_ai_result.xml, with its
// variable "model".
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.bean.AiSearchBean;

/**
 * Binds the AI result block: tvAnswer for the HTML answer and a RecyclerView for the referenced
 * FAQs.
 */
public final class StarInAiResultBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvAnswer;
    public final RecyclerView recyclerView;
    /**
     * Only stored and returned here; setModel changes no view, so the answer and references must
     * be put into the views directly.
     */
    private AiSearchBean mModel;

    private StarInAiResultBinding(View rootView) {
        this.rootView = rootView;
        tvAnswer = rootView.findViewById(R.id.tvAnswer);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public AiSearchBean getModel() {
        return mModel;
    }

    public void setModel(AiSearchBean model) {
        mModel = model;
    }

    public static StarInAiResultBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, like the page bindings, so the caller decides where the root
        // is added.
        return new StarInAiResultBinding(inflater.inflate(R.layout.star_in_ai_result, null, false));
    }
}
