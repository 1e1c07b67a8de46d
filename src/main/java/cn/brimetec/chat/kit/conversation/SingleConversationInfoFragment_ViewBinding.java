/*
 * Connects a SingleConversationInfoFragment to its layout. The constructor stores four typed views
 * in fragment fields and attaches debounced click listeners that call fileRecord, clearMessage and
 * searchGroupMessage. unbind, allowed once, clears those fields and removes the listeners.
 */
package cn.brimetec.chat.kit.conversation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.OptionItemView;

import com.kyleduo.switchbutton.SwitchButton;

public class SingleConversationInfoFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null here means the bindings are gone, and a further unbind throws.
     */
    private SingleConversationInfoFragment target;

    /**
     * These are kept only so unbind can remove the click listeners; the clear and search views
     * have no fragment field.
     */
    private View fileRecordView;
    private View clearMessagesView;
    private View searchMessageView;

    public SingleConversationInfoFragment_ViewBinding(final SingleConversationInfoFragment target, View source) {
        this.target = target;

        // Shared holder for each view that gets a listener, reused across the three click
        // bindings.
        View view;
        // A missing id or a wrong view class makes the lookup throw IllegalStateException naming
        // the field, and any fields assigned before the failure stay set on the fragment.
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
        clearMessagesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearMessage();
            }
        });
        // 聊天记录
        view = Utils.findRequiredView(source, R.id.searchMessageOptionItemView, "method 'searchGroupMessage'");
        searchMessageView = view;
        // The listener captures the final constructor parameter target, so it calls the fragment
        // until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchGroupMessage();
            }
        });
    }

    @Override
    public void unbind() {
        // This local copy lets the fields be cleared after this.target is set to null.
        SingleConversationInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.memberReclerView = null;
        target.stickTopSwitchButton = null;
        target.silentSwitchButton = null;
        target.fileRecordOptionItem = null;

        // The listeners hold the fragment through the captured target, so removing them releases
        // the fragment from these views.
        fileRecordView.setOnClickListener(null);
        fileRecordView = null;
        clearMessagesView.setOnClickListener(null);
        clearMessagesView = null;
        searchMessageView.setOnClickListener(null);
        searchMessageView = null;
    }
}
