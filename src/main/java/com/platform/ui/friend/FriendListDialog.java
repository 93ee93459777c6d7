/*
 * Shows friends' names as a multi-choice list in an AlertDialog. On OK it hands the checked
 * friends' ids and names to a FriendSelectListener, and Cancel calls its onCancel. Row positions
 * equal indexes in the friends list, and the OK handler relies on this to map checked rows back to
 * friends. The list is kept by reference, so changing it after construction would misalign rows
 * and friends.
 */
package com.platform.ui.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.platform.ui.friend.select.FriendSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FriendListDialog {

    private final AlertDialog dialog;

    public FriendListDialog(Context context, final List<FriendInfo> friends, final FriendSelectListener listener) {
        String[] names = new String[friends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = friends.get(i).name;
        }
        // There are no initially checked rows and no per-tap listener. The checked state is read
        // from the ListView only when OK is pressed. Closing with back or an outside touch calls
        // neither listener method, since only the two buttons are wired.
        dialog = new AlertDialog.Builder(context)
                .setMultiChoiceItems(names, null, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The final dialog field is read here, inside the click, after create()
                        // has assigned it. Positions never checked read as false, so unchecked
                        // rows are skipped.
                        SparseBooleanArray checked = dialog.getListView().getCheckedItemPositions();
                        List<String> ids = new ArrayList<>();
                        List<String> checkedNames = new ArrayList<>();
                        for (int i = 0; i < friends.size(); i++) {
                            if (checked.get(i)) {
                                ids.add(friends.get(i).id);
                                checkedNames.add(friends.get(i).name);
                            }
                        }
                        // Both arrays keep list order and have equal length, and with nothing
                        // checked the listener still gets two empty arrays. For example, rows 0
                        // and 2 checked give ids {friends.get(0).id, friends.get(2).id}.
                        listener.onSelected(ids.toArray(new String[0]), checkedNames.toArray(new String[0]));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
