package com.star.union.starunion.unity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.union.network.StarUnionSDK;

/**
 * The questionnaire page: "title" above the "link" page. The page reads "question_json" and says
 * it is finished through the "StarQuestion" JavaScript interface; the SDK's question listener is
 * then told "question_id" and the page closes.
 */
public class QuestionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        layout.addView(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new QuestionBridge(), "StarQuestion");
        webView.loadUrl(getIntent().getStringExtra("link"));
        layout.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);
    }

    public class QuestionBridge {
        @JavascriptInterface
        public String getQuestionJson() {
            return getIntent().getStringExtra("question_json");
        }

        @JavascriptInterface
        public void finishExamine() {
            runOnUiThread(() -> {
                StarUnionSDK.getInstance().getQuestionListener().onQue(getIntent().getStringExtra("question_id"));
                finish();
            });
        }
    }
}
