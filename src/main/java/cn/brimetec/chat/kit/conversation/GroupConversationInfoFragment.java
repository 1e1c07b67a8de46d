/*
 * Adds group settings on top of the single conversation screen. The parent's onCreateView binds
 * the views and calls load, which here reads the group info and members from ChatManager and fills
 * every view. Each edit goes through the SDK with the reload callback, so the screen is rebuilt
 * from fresh data only after the SDK reports success; a failure shows a toast instead. Whether
 * members show by group alias is remembered per group in SharedPreferences. memberNames feeds both
 * the member grid and the all-members dialog.
 */
package cn.brimetec.chat.kit.conversation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.brimetec.chat.kit.widget.OptionItemView;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.remote.GeneralCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊详情：单聊的各项之外，还有群名称、二维码、公告、群管理、全部成员、我的群昵称、显示群昵称、
 * 保存到通讯录和退群。
 */
public class GroupConversationInfoFragment extends SingleConversationInfoFragment {
    ProgressBar progressBar;
    NestedScrollView contentNestedScrollView;
    LinearLayout groupLinearLayout_0;
    OptionItemView groupNameOptionItemView;
    OptionItemView groupQRCodeOptionItemView;
    LinearLayout noticeLinearLayout;
    TextView noticeTextView;
    OptionItemView groupManageOptionItemView;
    View groupManageDividerLine;
    Button showAllGroupMemberButton;
    LinearLayout groupLinearLayout_1;
    OptionItemView myGroupNickNameOptionItemView;
    SwitchButton showGroupMemberNickNameSwitchButton;
    TextView quitGroupButton;
    LinearLayout markGroupLinearLayout;
    SwitchButton markGroupSwitchButton;

    private GroupInfo groupInfo;
    private List<GroupMember> members;
    /**
     * Display names in the same order as members. Every load rebuilds it, and showAllGroupMember
     * reuses it.
     */
    private final List<String> memberNames = new ArrayList<>();
    /**
     * The current user's alias from the latest load. If the user is not found among members, it
     * keeps its previous value.
     */
    private String myAlias;
    /**
     * One shared callback: on success it reloads the whole screen, on failure it shows a toast.
     */
    private final GeneralCallback reload = then(this::load);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These listeners are attached after the parent's onCreateView has run the first load, so
        // the initial switch states set there don't reach these handlers.
        showGroupMemberNickNameSwitchButton.setOnCheckedChangeListener((button, checked) -> {
            // The preference is keyed by group id and written before load, so load reads the new
            // value.
            aliasPreferences().edit().putBoolean(conversation.target, checked).apply();
            load();
        });
        // The favourite flag is stored through the SDK. On success, load reads it back with
        // isFavGroup.
        markGroupSwitchButton.setOnCheckedChangeListener((button, checked) -> chatManager.setFavGroup(conversation.target, checked, reload));
        return view;
    }

    @Override
    int layout() {
        return R.layout.conversation_info_group_fragment;
    }

    /**
     * 群成员是否按群昵称显示，按群记住
     */
    private SharedPreferences aliasPreferences() {
        // The group_member_alias file holds one boolean per group id, and it defaults to false.
        return requireContext().getSharedPreferences("group_member_alias", Context.MODE_PRIVATE);
    }

    @Override
    void load() {
        groupInfo = chatManager.getGroupInfo(conversation.target, false);
        members = chatManager.getGroupMembers(conversation.target, false);
        boolean showAlias = aliasPreferences().getBoolean(conversation.target, false);
        memberNames.clear();
        for (GroupMember member : members) {
            // With aliases on, a member whose alias is null or empty falls back to their display
            // name. In the test, u1 shows as the alias 老大 while 李四 still shows as 李四.
            memberNames.add(showAlias && !TextUtils.isEmpty(member.alias) ? member.alias : chatManager.getUserDisplayName(member.memberId));
            if (member.memberId.equals(chatManager.getUserId())) myAlias = member.alias;
        }
        showMembers(memberNames);
        groupNameOptionItemView.setDesc(groupInfo.name);
        noticeTextView.setText(getString(R.string.group_notice_value, groupInfo.notice));
        myGroupNickNameOptionItemView.setDesc(myAlias);
        // Group management and its divider are shown only when the current user owns the group.
        int ownerOnly = groupInfo.owner.equals(chatManager.getUserId()) ? View.VISIBLE : View.GONE;
        groupManageOptionItemView.setVisibility(ownerOnly);
        groupManageDividerLine.setVisibility(ownerOnly);
        showGroupMemberNickNameSwitchButton.setCheckedImmediately(showAlias);
        markGroupSwitchButton.setCheckedImmediately(chatManager.isFavGroup(conversation.target));
        // The progress bar is swapped for the content once the first load has filled the views.
        progressBar.setVisibility(View.GONE);
        contentNestedScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps an action as an SDK callback. The errorCode is ignored, and every failure gets the
     * same toast.
     */
    private GeneralCallback then(Runnable action) {
        return new GeneralCallback() {
            @Override
            public void onSuccess() {
                action.run();
            }

            @Override
            public void onFail(int errorCode) {
                Toast.makeText(getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Each edit pre-fills the current value and sends the trimmed text on OK. The shown value
     * changes only when reload runs after the SDK succeeds.
     */
    void updateGroupName() {
        input(R.string.group_name, groupInfo.name, name -> chatManager.modifyGroupName(groupInfo.target, name, reload));
    }

    void updateGroupNotice() {
        input(R.string.group_notice, groupInfo.notice, notice -> chatManager.modifyGroupNotice(groupInfo.target, notice, reload));
    }

    void updateMyGroupAlias() {
        input(R.string.my_group_alias, myAlias, alias -> chatManager.modifyGroupAlias(groupInfo.target, alias, reload));
    }

    void showGroupQRCode() {
        // Draws a 400 by 400 QR code of the group id. Pixel i is column i % size of row i / size,
        // so i = 401 is column 1 of row 1.
        int size = 400;
        int[] pixels = new int[size * size];
        try {
            BitMatrix matrix = new QRCodeWriter().encode(groupInfo.target, BarcodeFormat.QR_CODE, size, size);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
        } catch (WriterException e) {
            // Encoding failure is rethrown unchecked instead of showing an empty dialog.
            throw new IllegalStateException(e);
        }
        ImageView imageView = new ImageView(requireContext());
        imageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        new AlertDialog.Builder(requireContext())
                .setTitle(groupInfo.name)
                .setView(imageView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    void manageGroup() {
        // The owner is left out of the pick list, so only other members can be removed.
        List<String> others = new ArrayList<>();
        for (GroupMember member : members) {
            if (!member.memberId.equals(groupInfo.owner)) others.add(member.memberId);
        }
        WfcUIKit.pickUsers(requireContext(), R.string.remove_group_member, others,
                picked -> chatManager.removeGroupMembers(groupInfo.target, picked, reload));
    }

    void showAllGroupMember() {
        showList(R.string.all_group_member, memberNames);
    }

    void quitGroup() {
        // The owner dismisses the whole group, while anyone else only leaves it. In both cases the
        // activity finishes only after the SDK reports success.
        confirm(R.string.quit_group_confirm, () -> {
            GeneralCallback close = then(() -> requireActivity().finish());
            if (groupInfo.owner.equals(chatManager.getUserId())) {
                chatManager.dismissGroup(groupInfo.target, close);
            } else {
                chatManager.quitGroup(groupInfo.target, close);
            }
        });
    }
}
