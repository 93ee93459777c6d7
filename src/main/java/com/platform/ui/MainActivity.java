/*
 * Acts either as a login chooser or as a launcher with no screen for a Facebook invite, chosen by
 * the winType intent extra. The chooser offers Guest and Facebook buttons, hands the choice to the
 * account or Facebook manager, and closes at once. The login then completes in those singletons
 * after the activity is gone.
 */
package com.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.platform.listener.FbInviteCallback;
import com.platform.log.Logger;
import com.platform.manager.AccountManager;
import com.platform.service.FacebookManager;

public class MainActivity extends Activity implements View.OnClickListener {

    public enum WinType {
        Login, FbInviteFriend
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf needs winType to be exactly Login or FbInviteFriend.
        if (WinType.valueOf(getIntent().getStringExtra("winType")) == WinType.FbInviteFriend) {
            // friend_ids goes to Facebook as the to parameter. The result is only logged, and the
            // activity finishes without waiting for it.
            FacebookManager.getInstance().sendInvite(getIntent().getStringExtra("friend_ids"), new FbInviteCallback() {
                @Override
                public void inviteFinish(String requestId, Exception e) {
                    Logger.log("invite " + requestId + (e == null ? "" : ": " + e.getMessage()));
                }
            });
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[] {"Guest", "Facebook"}) {
            Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);
    }

    @Override
    public void onClick(View button) {
        // The button is identified by its position. The first, Guest, starts a guest login, and
        // any other starts a Facebook login.
        if (((ViewGroup) button.getParent()).indexOfChild(button) == 0) {
            AccountManager.getInstance().loginGuest();
        } else {
            FacebookManager.getInstance().login(this);
        }
        finish();
    }
}
