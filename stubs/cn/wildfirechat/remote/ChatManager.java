package cn.wildfirechat.remote;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.model.UserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the chat SDK's client and the chat server it talks to, which can't be had here:
 * one in-process client over an in-memory server. The server's users (with their tokens), friends,
 * friend requests and groups are read on first use from the JSON file named by -Dim.server.data,
 * else stubs/im-server.json. Every callback and listener event arrives on the main thread.
 */
public class ChatManager {
    private static final ChatManager instance = new ChatManager();
    private static final String clientId = UUID.randomUUID().toString();

    /**
     * What the server keeps for one user: their copies of messages in messageId order, their
     * conversations, what waits for them to connect, the receipts of what they sent, and the groups
     * they saved to their contacts.
     */
    private static class Account {
        final List<Message> messages = new ArrayList<>();
        final Map<Conversation, ConversationInfo> conversations = new HashMap<>();
        final List<Message> inbox = new ArrayList<>();
        final Map<String, Long> deliveries = new HashMap<>();
        final Set<String> favGroups = new HashSet<>();
    }

    private final JSONObject data;
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, GroupInfo> groups = new HashMap<>();
    private final Map<String, List<GroupMember>> groupMembers = new HashMap<>();
    /**
     * Everything the server would hold lives only in these in-memory maps and is lost when the
     * process ends, while the SDK's client also keeps messages and conversations in a local
     * database.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private long lastMessageId;
    private long lastMessageUid;
    private long lastServerTime;

    private String userId;
    private int connectionStatus = -1;
    private Handler workHandler;

    private final List<OnConnectionStatusChangeListener> connectionListeners = new ArrayList<>();
    private final List<IMServiceStatusListener> imServiceListeners = new ArrayList<>();
    private final List<OnUserInfoUpdateListener> userInfoListeners = new ArrayList<>();
    private final List<OnReceiveMessageListener> receiveListeners = new ArrayList<>();
    private final List<OnMessageDeliverListener> deliverListeners = new ArrayList<>();
    private final List<OnConversationInfoUpdateListener> conversationInfoListeners = new ArrayList<>();
    private final List<OnFriendUpdateListener> friendListeners = new ArrayList<>();

    private ChatManager() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("im.server.data", "stubs/im-server.json"))), "UTF-8"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object user : data.getJSONArray("users")) {
            UserInfo info = ((JSONObject) user).toJavaObject(UserInfo.class);
            users.put(info.uid, info);
            tokens.put(info.uid, ((JSONObject) user).getString("token"));
        }
        for (Object group : data.getJSONArray("groups")) {
            GroupInfo info = ((JSONObject) group).toJavaObject(GroupInfo.class);
            groups.put(info.target, info);
            groupMembers.put(info.target, ((JSONObject) group).getJSONArray("members").toJavaList(GroupMember.class));
        }
    }

    public static ChatManager Instance() {
        return instance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private Account me() {
        return accounts.computeIfAbsent(userId, uid -> new Account());
    }

    private List<String> uids(String key, String uid) {
        JSONArray list = data.getJSONObject(key).getJSONArray(uid);
        return list == null ? new ArrayList<>() : list.toJavaList(String.class);
    }

    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("wfc-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserId() {
        return userId;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    private void setConnectionStatus(int status) {
        connectionStatus = status;
        post(() -> connectionListeners.forEach(listener -> listener.onConnectionStatusChange(status)));
    }

    /**
     * Connecting (0), then -5 for a wrong user or token; else syncing (2) while what waited is
     * handed over, then connected (1).
     */
    public synchronized void connect(String userId, String token) {
        this.userId = null;
        setConnectionStatus(0);
        post(() -> imServiceListeners.forEach(IMServiceStatusListener::onServiceConnected));
        if (!tokens.containsKey(userId) || !tokens.get(userId).equals(token)) {
            setConnectionStatus(-5);
            return;
        }
        this.userId = userId;
        setConnectionStatus(2);
        Account me = me();
        List<Message> arrived = new ArrayList<>(me.inbox);
        me.inbox.clear();
        long now = System.currentTimeMillis();
        for (Message message : arrived) {
            accounts.get(message.sender).deliveries.put(userId, now);
        }
        Map<String, Long> delivered = new HashMap<>(me.deliveries);
        me.deliveries.clear();
        List<String> requests = uids("friendRequests", userId);
        List<String> friends = uids("friends", userId);
        post(() -> {
            receiveListeners.forEach(listener -> listener.onReceiveMessage(arrived, false));
            for (OnFriendUpdateListener listener : friendListeners) {
                listener.onFriendRequestUpdate(requests);
                listener.onFriendListUpdate(friends);
            }
            if (!delivered.isEmpty()) deliverListeners.forEach(listener -> listener.onMessageDelivered(delivered));
        });
        setConnectionStatus(1);
    }

    /**
     * cleanSession here drops only the conversation list and keeps the user's messages and
     * favourite groups, and disablePush is ignored; the SDK's client with cleanSession deletes the
     * user's local data.
     */
    public synchronized void disconnect(boolean disablePush, boolean cleanSession) {
        if (cleanSession) me().conversations.clear();
        userId = null;
        setConnectionStatus(-2);
        post(() -> imServiceListeners.forEach(IMServiceStatusListener::onServiceDisconnected));
    }

    /**
     * The refresh flag is ignored, here and in the other lookups that take one; the SDK's client
     * with refresh set also asks the server for fresh data, while this stub answers from the
     * loaded JSON.
     */
    public UserInfo getUserInfo(String userId, boolean refresh) {
        return users.get(userId);
    }

    public String getUserDisplayName(String userId) {
        UserInfo info = users.get(userId);
        return info == null ? userId : info.displayName;
    }

    public List<String> getMyFriendList(boolean refresh) {
        return uids("friends", userId);
    }

    public synchronized void modifyMyInfo(List<ModifyMyInfoEntry> values, GeneralCallback callback) {
        if (userId == null) {
            post(() -> callback.onFail(-1));
            return;
        }
        JSONObject json = (JSONObject) JSON.toJSON(users.get(userId));
        for (ModifyMyInfoEntry entry : values) {
            json.put(entry.type.field, entry.value);
        }
        UserInfo info = json.toJavaObject(UserInfo.class);
        users.put(userId, info);
        post(() -> {
            callback.onSuccess();
            userInfoListeners.forEach(listener -> listener.onUserInfoUpdate(Collections.singletonList(info)));
        });
    }

    private ConversationInfo conversationInfo(Account account, Conversation conversation) {
        return account.conversations.computeIfAbsent(conversation, key -> {
            ConversationInfo info = new ConversationInfo();
            info.conversation = key;
            return info;
        });
    }

    private ConversationInfo store(Account account, Message message) {
        account.messages.add(message);
        ConversationInfo info = conversationInfo(account, message.conversation);
        info.lastMessage = message;
        info.timestamp = message.serverTime;
        return info;
    }

    /**
     * Media with a local file and no remote URL is uploaded first. The sender keeps the message as
     * Sent; each recipient gets an Unread copy of their own, counted in their conversation, that
     * waits in their inbox until they connect.
     */
    public void sendMessage(Message message, SendMessageCallback callback) {
        if (userId == null) {
            post(() -> callback.onFail(-1));
            return;
        }
        // The SDK's client saves the message and calls onPrepare before it uploads media, but this
        // stub uploads first, so a failed upload gives onFail without onPrepare, and no upload
        // progress or URL reaches the callback.
        if (message.content instanceof MediaMessageContent) {
            MediaMessageContent media = (MediaMessageContent) message.content;
            if (media.remoteUrl == null && media.localPath != null) {
                try {
                    media.remoteUrl = upload(media.localPath);
                } catch (IOException e) {
                    post(() -> callback.onFail(-1));
                    return;
                }
            }
        }
        synchronized (this) {
            // Server time goes up with each message, so conversations order by what came last.
            long now = lastServerTime = Math.max(System.currentTimeMillis(), lastServerTime + 1);
            message.messageId = ++lastMessageId;
            message.messageUid = ++lastMessageUid;
            message.serverTime = now;
            message.direction = MessageDirection.Send;
            message.status = MessageStatus.Sent;
            store(me(), message);
            Conversation conversation = message.conversation;
            List<String> recipients = new ArrayList<>();
            if (conversation.type == Conversation.ConversationType.Single) recipients.add(conversation.target);
            if (conversation.type == Conversation.ConversationType.Group) {
                for (GroupMember member : groupMembers.getOrDefault(conversation.target, Collections.emptyList())) {
                    recipients.add(member.memberId);
                }
            }
            recipients.remove(userId);
            MessageContent content = message.content;
            for (String recipient : recipients) {
                Message copy = new Message();
                copy.messageId = ++lastMessageId;
                copy.conversation = conversation.type == Conversation.ConversationType.Group ? conversation
                        : new Conversation(conversation.type, userId, conversation.line);
                copy.sender = message.sender;
                copy.toUsers = message.toUsers;
                copy.content = content;
                copy.direction = MessageDirection.Receive;
                copy.status = MessageStatus.Unread;
                copy.messageUid = message.messageUid;
                copy.serverTime = now;
                Account account = accounts.computeIfAbsent(recipient, uid -> new Account());
                account.inbox.add(copy);
                UnreadCount unread = store(account, copy).unreadCount;
                unread.unread++;
                if (content.mentionedType == 1 && content.mentionedTargets.contains(recipient)) unread.unreadMention++;
                if (content.mentionedType == 2) unread.unreadMentionAll++;
            }
            post(() -> {
                callback.onPrepare(message.messageId, now);
                callback.onSuccess(message.messageUid, now);
            });
        }
    }

    /**
     * Copies the file into the stand-in's media folder and gives the copy's URL.
     */
    private String upload(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) throw new FileNotFoundException(path);
        File folder = new File(System.getProperty("java.io.tmpdir"), "wfc-media");
        folder.mkdirs();
        File copy = File.createTempFile("media", "-" + source.getName(), folder);
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.toURI().toString();
    }

    public void uploadMediaFile(String mediaPath, int mediaType, UploadMediaCallback callback) {
        try {
            String url = upload(mediaPath);
            long size = new File(mediaPath).length();
            post(() -> {
                // Progress is reported once, at the full size, after the copy is made, where the
                // SDK's client reports it as the upload goes on.
                callback.onProgress(size, size);
                callback.onSuccess(url);
            });
        } catch (IOException e) {
            post(() -> callback.onFail(-1));
        }
    }

    public String getImageThumbPara() {
        return data.getString("imageThumbPara");
    }

    private static boolean matches(Conversation conversation, List<Conversation.ConversationType> types, List<Integer> lines) {
        return types.contains(conversation.type) && lines.contains(conversation.line);
    }

    private synchronized List<ConversationInfo> conversations(List<Conversation.ConversationType> types, List<Integer> lines) {
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo info : me().conversations.values()) {
            if (matches(info.conversation, types, lines)) result.add(info);
        }
        return result;
    }

    /**
     * Top conversations first, then the newest.
     */
    public List<ConversationInfo> getConversationList(List<Conversation.ConversationType> types, List<Integer> lines) {
        List<ConversationInfo> result = conversations(types, lines);
        result.sort((a, b) -> a.isTop != b.isTop ? (a.isTop ? -1 : 1) : Long.compare(b.timestamp, a.timestamp));
        return result;
    }

    public synchronized ConversationInfo getConversation(Conversation conversation) {
        ConversationInfo info = me().conversations.get(conversation);
        if (info == null) {
            info = new ConversationInfo();
            info.conversation = conversation;
        }
        return info;
    }

    private static UnreadCount sum(Collection<ConversationInfo> infos) {
        UnreadCount count = new UnreadCount();
        for (ConversationInfo info : infos) {
            count.unread += info.unreadCount.unread;
            count.unreadMention += info.unreadCount.unreadMention;
            count.unreadMentionAll += info.unreadCount.unreadMentionAll;
        }
        return count;
    }

    public UnreadCount getUnreadCount(Conversation conversation) {
        return sum(Collections.singletonList(getConversation(conversation)));
    }

    public UnreadCount getUnreadCountEx(List<Conversation.ConversationType> types, List<Integer> lines) {
        return sum(conversations(types, lines));
    }

    private void clear(Collection<ConversationInfo> infos) {
        for (ConversationInfo info : infos) {
            UnreadCount count = info.unreadCount;
            if (count.unread + count.unreadMention + count.unreadMentionAll > 0) {
                info.unreadCount = new UnreadCount();
                post(() -> conversationInfoListeners.forEach(listener -> listener.onConversationUnreadStatusClear(info)));
            }
        }
    }

    /**
     * Only the counts are reset: the messages keep status Unread, so getMessagesEx2 still finds
     * them by that status, while the SDK's client also marks them as read.
     */
    public synchronized void clearUnreadStatus(Conversation conversation) {
        clear(Collections.singletonList(getConversation(conversation)));
    }

    public void clearUnreadStatusEx(List<Conversation.ConversationType> types, List<Integer> lines) {
        clear(conversations(types, lines));
    }

    /**
     * syncToOtherClient is ignored, as this stub has one client; the SDK's client can pass the
     * unread mark to the user's other clients.
     */
    public synchronized boolean markAsUnRead(Conversation conversation, boolean syncToOtherClient) {
        ConversationInfo info = getConversation(conversation);
        if (info.lastMessage == null) return false;
        info.unreadCount.unread = Math.max(1, info.unreadCount.unread);
        return true;
    }

    public synchronized void setConversationDraft(Conversation conversation, String draft) {
        ConversationInfo info = conversationInfo(me(), conversation);
        if (!Objects.equals(info.draft, draft)) {
            info.draft = draft;
            post(() -> conversationInfoListeners.forEach(listener -> listener.onConversationDraftUpdate(info, draft)));
        }
    }

    public synchronized void setConversationTop(Conversation conversation, boolean top) {
        ConversationInfo info = conversationInfo(me(), conversation);
        if (info.isTop != top) {
            info.isTop = top;
            post(() -> conversationInfoListeners.forEach(listener -> listener.onConversationTopUpdate(info, top)));
        }
    }

    public synchronized void setConversationSilent(Conversation conversation, boolean silent) {
        ConversationInfo info = conversationInfo(me(), conversation);
        if (info.isSilent != silent) {
            info.isSilent = silent;
            post(() -> conversationInfoListeners.forEach(listener -> listener.onConversationSilentUpdate(info, silent)));
        }
    }

    public synchronized void clearMessages(Conversation conversation) {
        me().messages.removeIf(message -> message.conversation.equals(conversation));
        getConversation(conversation).lastMessage = null;
    }

    /**
     * The signed-in user's messages that pass the filter, older (before) or newer than fromIndex,
     * where 0 stands for the newest; withUser keeps those from that sender.
     */
    private synchronized List<Message> find(Predicate<Message> filter, long fromIndex, boolean before, String withUser) {
        long from = fromIndex == 0 ? Long.MAX_VALUE : fromIndex;
        List<Message> found = new ArrayList<>();
        for (Message message : me().messages) {
            if (filter.test(message) && (before ? message.messageId < from : message.messageId > from)
                    && (TextUtils.isEmpty(withUser) || withUser.equals(message.sender))) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * The count messages nearest to fromIndex, oldest first.
     */
    private static List<Message> page(List<Message> found, boolean before, int count) {
        int n = Math.min(count, found.size());
        return new ArrayList<>(before ? found.subList(found.size() - n, found.size()) : found.subList(0, n));
    }

    public List<Message> getMessages(Conversation conversation, long fromIndex, boolean before, int count, String withUser) {
        return page(find(message -> message.conversation.equals(conversation), fromIndex, before, withUser), before, count);
    }

    public void getMessages(Conversation conversation, long fromIndex, boolean before, int count, String withUser, GetMessageCallback callback) {
        if (userId == null) {
            post(() -> callback.onFail(-1));
            return;
        }
        List<Message> found = find(message -> message.conversation.equals(conversation), fromIndex, before, withUser);
        post(() -> callback.onSuccess(page(found, before, count), found.size() > count));
    }

    public List<Message> getMessagesEx2(List<Conversation.ConversationType> types, List<Integer> lines, List<MessageStatus> statuses, long fromIndex, boolean before, int count, String withUser) {
        return page(find(message -> matches(message.conversation, types, lines) && statuses.contains(message.status), fromIndex, before, withUser), before, count);
    }

    public void getMessagesEx2(List<Conversation.ConversationType> types, List<Integer> lines, List<MessageStatus> statuses, long fromIndex, boolean before, int count, String withUser, GetMessageCallback callback) {
        if (userId == null) {
            post(() -> callback.onFail(-1));
            return;
        }
        List<Message> found = find(message -> matches(message.conversation, types, lines) && statuses.contains(message.status), fromIndex, before, withUser);
        post(() -> callback.onSuccess(page(found, before, count), found.size() > count));
    }

    public GroupInfo getGroupInfo(String groupId, boolean refresh) {
        return groups.get(groupId);
    }

    public synchronized List<GroupMember> getGroupMembers(String groupId, boolean refresh) {
        return new ArrayList<>(groupMembers.getOrDefault(groupId, Collections.emptyList()));
    }

    /**
     * An unknown groupId throws NullPointerException here, as in the other group changes below
     * except dismissGroup; the SDK's client answers such a request through callback.onFail.
     */
    public synchronized void modifyGroupName(String groupId, String name, GeneralCallback callback) {
        groups.get(groupId).name = name;
        post(callback::onSuccess);
    }

    public synchronized void modifyGroupNotice(String groupId, String notice, GeneralCallback callback) {
        groups.get(groupId).notice = notice;
        post(callback::onSuccess);
    }

    public synchronized void modifyGroupAlias(String groupId, String alias, GeneralCallback callback) {
        for (GroupMember member : groupMembers.get(groupId)) {
            if (member.memberId.equals(userId)) member.alias = alias;
        }
        post(callback::onSuccess);
    }

    public synchronized void removeGroupMembers(String groupId, List<String> memberIds, GeneralCallback callback) {
        groupMembers.get(groupId).removeIf(member -> memberIds.contains(member.memberId));
        post(callback::onSuccess);
    }

    public void quitGroup(String groupId, GeneralCallback callback) {
        removeGroupMembers(groupId, Collections.singletonList(userId), callback);
    }

    /**
     * Any caller may dismiss any group here, even an unknown one, and always gets onSuccess; the
     * SDK's server lets only the group's owner dismiss it and otherwise calls onFail.
     */
    public synchronized void dismissGroup(String groupId, GeneralCallback callback) {
        groups.remove(groupId);
        groupMembers.remove(groupId);
        post(callback::onSuccess);
    }

    public synchronized boolean isFavGroup(String groupId) {
        return me().favGroups.contains(groupId);
    }

    public synchronized void setFavGroup(String groupId, boolean fav, GeneralCallback callback) {
        if (fav) me().favGroups.add(groupId);
        else me().favGroups.remove(groupId);
        post(callback::onSuccess);
    }

    public void addConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.remove(listener);
    }

    public void addIMServiceStatusListener(IMServiceStatusListener listener) {
        imServiceListeners.add(listener);
    }

    public void removeIMServiceStatusListener(IMServiceStatusListener listener) {
        imServiceListeners.remove(listener);
    }

    public void addUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        userInfoListeners.add(listener);
    }

    public void removeUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        userInfoListeners.remove(listener);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    public void addMessageDeliverListener(OnMessageDeliverListener listener) {
        deliverListeners.add(listener);
    }

    public void removeMessageDeliverListener(OnMessageDeliverListener listener) {
        deliverListeners.remove(listener);
    }

    public void addConversationInfoUpdateListener(OnConversationInfoUpdateListener listener) {
        conversationInfoListeners.add(listener);
    }

    public void removeConversationInfoUpdateListener(OnConversationInfoUpdateListener listener) {
        conversationInfoListeners.remove(listener);
    }

    public void addFriendUpdateListener(OnFriendUpdateListener listener) {
        friendListeners.add(listener);
    }

    public void removeFriendUpdateListener(OnFriendUpdateListener listener) {
        friendListeners.remove(listener);
    }
}
