/*
 * Shows the details of a conversation. onCreateView inflates the layout chosen by layout(), binds
 * the views and reads the conversation argument. It then connects the top and silent switches
 * directly to ChatManager and calls load to fill the member grid. GroupConversationInfoFragment
 * overrides layout and load and reuses showMembers and the dialog helpers showList, confirm and
 * input. File records and message search scan every message of the conversation in memory.
 */
package cn.brimetec.chat.kit.conversation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.OptionItemView;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.remote.ChatManager;

import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * 单聊详情：成员、置顶、免打扰、文件清单、清空和查找聊天记录。群聊详情在此之上加上群的设置。
 */
public class SingleConversationInfoFragment extends Fragment {
    RecyclerView memberReclerView;
    SwitchButton stickTopSwitchButton;
    SwitchButton silentSwitchButton;
    OptionItemView fileRecordOptionItem;

    /**
     * The process-wide ChatManager from ChatManagerHolder.
     */
    final ChatManager chatManager = ChatManagerHolder.gChatManager;
    /**
     * Set from the fragment argument before load runs. load and every action depend on it.
     */
    Conversation conversation;
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        conversation = (Conversation) requireArguments().getSerializable("conversation");
        ConversationInfo info = chatManager.getConversation(conversation);
        // The switch states are set before their listeners are attached, so showing the current
        // values doesn't write them back to the SDK.
        stickTopSwitchButton.setCheckedImmediately(info.isTop);
        silentSwitchButton.setCheckedImmediately(info.isSilent);
        stickTopSwitchButton.setOnCheckedChangeListener((button, checked) -> chatManager.setConversationTop(conversation, checked));
        silentSwitchButton.setOnCheckedChangeListener((button, checked) -> chatManager.setConversationSilent(conversation, checked));
        // The member grid has four columns.
        memberReclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        load();
        return view;
    }

    int layout() {
        return R.layout.conversation_info_single_fragment;
    }

    void load() {
        // A single conversation shows only the other party, by display name.
        showMembers(Collections.singletonList(chatManager.getUserDisplayName(conversation.target)));
    }

    void showMembers(List<String> names) {
        // A fresh adapter is built on every call and reads the given list directly, with no copy.
        memberReclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                // The padding is in pixels.
                cell.setPadding(24, 24, 24, 24);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names.get(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    private List<Message> messages() {
        // Integer.MAX_VALUE is passed as the count, so no cap on the number of messages is set
        // here.
        return chatManager.getMessages(conversation, 0, true, Integer.MAX_VALUE, null);
    }

    void fileRecord() {
        List<String> files = new ArrayList<>();
        for (Message message : messages()) {
            if (message.content instanceof MediaMessageContent) {
                // Only media messages are listed, each by the file name of its localPath. For
                // example, /tmp/voice123.amr shows as voice123.amr.
                files.add(new File(((MediaMessageContent) message.content).localPath).getName());
            }
        }
        showList(R.string.file_record, files);
    }

    void clearMessage() {
        confirm(R.string.clear_message_confirm, () -> chatManager.clearMessages(conversation));
    }

    void searchGroupMessage() {
        input(R.string.search_message, "", keyword -> {
            // input trims the text, so a keyword of only spaces is also empty. Nothing is
            // searched, and the input dialog stays the latest one.
            if (keyword.isEmpty()) return;
            List<String> found = new ArrayList<>();
            for (Message message : messages()) {
                // Matching is a case-sensitive substring test on each message's digest. Each hit
                // is shown as "sender name: digest".
                if (message.digest().contains(keyword)) {
                    found.add(chatManager.getUserDisplayName(message.sender) + ": " + message.digest());
                }
            }
            showList(R.string.search_message, found);
        });
    }

    void showList(int title, List<String> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title);
        // An empty list shows the R.string.none message instead of a blank dialog.
        if (items.isEmpty()) {
            builder.setMessage(R.string.none);
        } else {
            // The items have no click listener; the list is only for display.
            builder.setItems(items.toArray(new String[0]), null);
        }
        builder.setPositiveButton(android.R.string.ok, null).show();
    }

    void confirm(int message, Runnable action) {
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> action.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The result is trimmed before onSave gets it. Cancel calls nothing.
     */
    void input(int title, String value, Consumer<String> onSave) {
        EditText editText = new EditText(requireContext());
        editText.setText(value);
        new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onSave.accept(editText.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
