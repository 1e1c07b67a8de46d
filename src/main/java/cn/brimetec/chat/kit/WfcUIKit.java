/*
 * UI helpers shared by the call and conversation screens. singleCall starts a one-to-one call and
 * opens its screen. pickUsers shows a multi-choice dialog of users by display name and hands the
 * chosen ids to a consumer.
 */
package cn.brimetec.chat.kit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import cn.brimetec.chat.kit.voip.conference.ConferenceActivity;
import cn.wildfirechat.avenginekit.AVEngineKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class WfcUIKit {

    /**
     * 发起单人通话，并打开通话界面
     */
    public static void singleCall(Context context, String targetId, boolean isAudioOnly) {
        // The call is started before the screen opens, because ConferenceAudioFragment reads the
        // current session when its view is created.
        AVEngineKit.Instance().startCall(Collections.singletonList(targetId), isAudioOnly);
        context.startActivity(new Intent(context, ConferenceActivity.class));
    }

    /**
     * 按显示名多选用户，确定后交出选中的 userId
     */
    public static void pickUsers(Context context, int title, List<String> userIds, Consumer<List<String>> onPicked) {
        // names, checked and userIds share indexes, so checked[i] maps back to userIds.get(i).
        String[] names = new String[userIds.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ChatManagerHolder.gChatManager.getUserDisplayName(userIds.get(i));
        }
        boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<String> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) picked.add(userIds.get(i));
                    }
                    onPicked.accept(picked);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
