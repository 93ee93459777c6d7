/*
 * Dialog that shows given content in a WebView below a Close button, which dismisses it.
 * setShowClose can hide the button.
 */
package com.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class NoticeDialog extends Dialog {

    private final WebView webView;
    private final Button close;

    public NoticeDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = new WebView(context);
        layout.addView(close);
        layout.addView(webView);
        setContentView(layout);
    }

    public void setShowClose(boolean showClose) {
        // GONE rather than INVISIBLE, so the web view moves up into the space the button leaves.
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    public void loadData(String data, String mimeType, String encoding) {
        // Passed straight to WebView.loadData, so mimeType and encoding follow its rules.
        webView.loadData(data, mimeType, encoding);
    }
}
