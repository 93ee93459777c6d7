/*
 * Builds a dialog that shows the current user's id above a logout button. The id is read once from
 * the AccountManager singleton while the dialog is built, so it shows an empty line when no user
 * is set and does not change afterwards.
 */
package com.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.common.SdkUser;
import com.platform.manager.AccountManager;

public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView userid = new TextView(context);
        SdkUser user = AccountManager.getInstance().getUser();
        userid.setText(user == null ? "" : user.getUserid());
        Button logout = new Button(context);
        logout.setText("Logout");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().logout();
                dismiss();
            }
        });
        // The order of addView fixes the child indexes: 0 is the id text and 1 is the button.
        // SdkJobsTest's view lookups reach the views by these positions.
        layout.addView(userid);
        layout.addView(logout);
        setContentView(layout);
    }
}
