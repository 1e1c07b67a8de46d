/*
 * Connects a GroupConversationInfoFragment to the views of its inflated layout. The constructor
 * looks up each required view under source by id, stores it in a field of the fragment, and
 * attaches click listeners that call the fragment's handler methods. Views that get a listener are
 * also kept in this object's own fields so that unbind can detach them later. The constructor runs
 * once after the layout exists, and unbind may run only once afterwards: a second call throws
 * IllegalStateException.
 */
package cn.brimetec.chat.kit.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.OptionItemView;

import com.kyleduo.switchbutton.SwitchButton;

public class GroupConversationInfoFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private GroupConversationInfoFragment target;

    /**
     * Each of these holds a view that got a click listener and is kept only so unbind can remove
     * it. The clear-messages and search-messages views are stored nowhere else, because they get
     * no fragment field.
     */
    private View groupNameView;
    private View groupQRCodeView;
    private View groupNoticeView;
    private View groupManageView;
    private View showAllMemberView;
    private View myGroupNickNameView;
    private View quitView;
    private View fileRecordView;
    private View clearMessagesView;
    private View searchMessageView;

    /**
     * If an id is absent from source or a view has the wrong class, the ButterKnife lookup throws
     * IllegalStateException. Its message names the field or method from the description string,
     * and any fields assigned before the failure stay set on the fragment.
     */
    public GroupConversationInfoFragment_ViewBinding(final GroupConversationInfoFragment target, View source) {
        this.target = target;

        // Reused for every view that needs both a field and a listener: it is looked up once
        // untyped, cast for the field, then kept for the listener.
        View view;
        // 进度条
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.contentNestedScrollView = Utils.findRequiredViewAsType(source, R.id.contentNestedScrollView, "field 'contentNestedScrollView'", NestedScrollView.class);
        // 群信息
        target.groupLinearLayout_0 = Utils.findRequiredViewAsType(source, R.id.groupLinearLayout_0, "field 'groupLinearLayout_0'", LinearLayout.class);
        // 群名称
        view = Utils.findRequiredView(source, R.id.groupNameOptionItemView, "field 'groupNameOptionItemView' and method 'updateGroupName'");
        target.groupNameOptionItemView = Utils.castView(view, R.id.groupNameOptionItemView, "field 'groupNameOptionItemView'", OptionItemView.class);
        groupNameView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
        // tap runs updateGroupName only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the constructor's final target parameter, not this.target.
                // It keeps calling the fragment after unbind clears this.target, until unbind also
                // removes the listener.
                target.updateGroupName();
            }
        });
        // 群二维码
        view = Utils.findRequiredView(source, R.id.groupQRCodeOptionItemView, "field 'groupQRCodeOptionItemView' and method 'showGroupQRCode'");
        target.groupQRCodeOptionItemView = Utils.castView(view, R.id.groupQRCodeOptionItemView, "field 'groupQRCodeOptionItemView'", OptionItemView.class);
        groupQRCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGroupQRCode();
            }
        });
        // 群公告
        view = Utils.findRequiredView(source, R.id.groupNoticeLinearLayout, "field 'noticeLinearLayout' and method 'updateGroupNotice'");
        // The whole notice row is the click target, while the notice text itself is shown in the
        // separate noticeTextView bound below.
        target.noticeLinearLayout = Utils.castView(view, R.id.groupNoticeLinearLayout, "field 'noticeLinearLayout'", LinearLayout.class);
        groupNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateGroupNotice();
            }
        });
        target.noticeTextView = Utils.findRequiredViewAsType(source, R.id.groupNoticeTextView, "field 'noticeTextView'", TextView.class);
        // 群管理
        view = Utils.findRequiredView(source, R.id.groupManageOptionItemView, "field 'groupManageOptionItemView' and method 'manageGroup'");
        target.groupManageOptionItemView = Utils.castView(view, R.id.groupManageOptionItemView, "field 'groupManageOptionItemView'", OptionItemView.class);
        groupManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manageGroup();
            }
        });
        // Bound as a plain View with no cast, so any view class under this id is accepted.
        target.groupManageDividerLine = Utils.findRequiredView(source, R.id.groupManageDividerLine, "field 'groupManageDividerLine'");
        // 显示全部成员
        view = Utils.findRequiredView(source, R.id.showAllMemberButton, "field 'showAllGroupMemberButton' and method 'showAllGroupMember'");
        // The field name differs from the layout id showAllMemberButton. The description strings
        // use the field name, so lookup errors point to the fragment member rather than to the id.
        target.showAllGroupMemberButton = Utils.castView(view, R.id.showAllMemberButton, "field 'showAllGroupMemberButton'", Button.class);
        showAllMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAllGroupMember();
            }
        });
        // 群成员信息
        target.groupLinearLayout_1 = Utils.findRequiredViewAsType(source, R.id.groupLinearLayout_1, "field 'groupLinearLayout_1'", LinearLayout.class);
        // 我的群昵称
        view = Utils.findRequiredView(source, R.id.myGroupNickNameOptionItemView, "field 'myGroupNickNameOptionItemView' and method 'updateMyGroupAlias'");
        target.myGroupNickNameOptionItemView = Utils.castView(view, R.id.myGroupNickNameOptionItemView, "field 'myGroupNickNameOptionItemView'", OptionItemView.class);
        myGroupNickNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateMyGroupAlias();
            }
        });
        // Stored with no listener here, so any reaction to toggling this switch has to be set up
        // by the fragment itself.
        target.showGroupMemberNickNameSwitchButton = Utils.findRequiredViewAsType(source, R.id.showGroupMemberAliasSwitchButton, "field 'showGroupMemberNickNameSwitchButton'", SwitchButton.class);
        // 退群
        view = Utils.findRequiredView(source, R.id.quitButton, "field 'quitGroupButton' and method 'quitGroup'");
        // Cast to TextView, so the layout may hold a Button or any other TextView subclass under
        // quitButton.
        target.quitGroupButton = Utils.castView(view, R.id.quitButton, "field 'quitGroupButton'", TextView.class);
        quitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.quitGroup();
            }
        });
        target.markGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.markGroupLinearLayout, "field 'markGroupLinearLayout'", LinearLayout.class);
        target.markGroupSwitchButton = Utils.findRequiredViewAsType(source, R.id.markGroupSwitchButton, "field 'markGroupSwitchButton'", SwitchButton.class);
        // The id memberRecyclerView is bound into the field memberReclerView. Renaming either side
        // means changing this line.
        target.memberReclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberReclerView'", RecyclerView.class);
        target.stickTopSwitchButton = Utils.findRequiredViewAsType(source, R.id.stickTopSwitchButton, "field 'stickTopSwitchButton'", SwitchButton.class);
        target.silentSwitchButton = Utils.findRequiredViewAsType(source, R.id.silentSwitchButton, "field 'silentSwitchButton'", SwitchButton.class);
        // 文件清单
        view = Utils.findRequiredView(source, R.id.fileRecordOptionItemView, "field 'fileRecordOptionItem' and method 'fileRecord'");
        target.fileRecordOptionItem = Utils.castView(view, R.id.fileRecordOptionItemView, "field 'fileRecordOptionItem'", OptionItemView.class);
        fileRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fileRecord();
            }
        });
        // 清空聊天记录
        view = Utils.findRequiredView(source, R.id.clearMessagesOptionItemView, "method 'clearMessage'");
        // Only a listener is attached and no fragment field is set, so this reference is the only
        // one unbind can use to detach it.
        clearMessagesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearMessage();
            }
        });
        // 查找聊天记录
        view = Utils.findRequiredView(source, R.id.searchMessageOptionItemView, "method 'searchGroupMessage'");
        searchMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.searchGroupMessage();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local before this.target is cleared, so the fragment's fields can still be
        // nulled below.
        GroupConversationInfoFragment target = this.target;
        // Makes unbind one-shot: a second call throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the fragment's view references lets the old view hierarchy be collected while
        // the fragment object itself may live on.
        target.progressBar = null;
        target.contentNestedScrollView = null;
        target.groupLinearLayout_0 = null;
        target.groupNameOptionItemView = null;
        target.groupQRCodeOptionItemView = null;
        target.noticeLinearLayout = null;
        target.noticeTextView = null;
        target.groupManageOptionItemView = null;
        target.groupManageDividerLine = null;
        target.showAllGroupMemberButton = null;
        target.groupLinearLayout_1 = null;
        target.myGroupNickNameOptionItemView = null;
        target.showGroupMemberNickNameSwitchButton = null;
        target.quitGroupButton = null;
        target.markGroupLinearLayout = null;
        target.markGroupSwitchButton = null;
        target.memberReclerView = null;
        target.stickTopSwitchButton = null;
        target.silentSwitchButton = null;
        target.fileRecordOptionItem = null;

        // Removing each listener breaks the path from the view back to the fragment through the
        // captured target. The field is then nulled so this object holds no view either.
        groupNameView.setOnClickListener(null);
        groupNameView = null;
        groupQRCodeView.setOnClickListener(null);
        groupQRCodeView = null;
        groupNoticeView.setOnClickListener(null);
        groupNoticeView = null;
        groupManageView.setOnClickListener(null);
        groupManageView = null;
        showAllMemberView.setOnClickListener(null);
        showAllMemberView = null;
        myGroupNickNameView.setOnClickListener(null);
        myGroupNickNameView = null;
        quitView.setOnClickListener(null);
        quitView = null;
        fileRecordView.setOnClickListener(null);
        fileRecordView = null;
        clearMessagesView.setOnClickListener(null);
        clearMessagesView = null;
        searchMessageView.setOnClickListener(null);
        searchMessageView = null;
    }
}
