/*
 * Connects a chat SDK to JavaScript callers. Methods marked with UniJSMethod read options from a
 * fastjson JSONObject, call ChatManager, AVEngineKit or the UI kit, and answer through a
 * UniJSCallback with a {code, msg, data} envelope built by sendCallback or sendCallbackArray. Most
 * replies use 200 for success and 201 for a failure or bad input, while 202 and higher tag pushed
 * events. Replies that must arrive again use keepAlive so the JS callback stays usable. Private
 * helpers turn options into Conversation objects and lists, and turn messages, payloads and
 * conversation infos into JSON. Each listener field holds at most one registered listener, so an
 * add call must be undone by its remove call before the same kind can be added again.
 */
package com.zalletec.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.third.utils.ImageUtils;
import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.MessageContentMediaType;
import cn.wildfirechat.message.SoundMessageContent;
import cn.wildfirechat.message.StickerMessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback;
import cn.wildfirechat.remote.GetMessageCallback;
import cn.wildfirechat.remote.IMServiceStatusListener;
import cn.wildfirechat.remote.OnConnectionStatusChangeListener;
import cn.wildfirechat.remote.OnConversationInfoUpdateListener;
import cn.wildfirechat.remote.OnFriendUpdateListener;
import cn.wildfirechat.remote.OnMessageDeliverListener;
import cn.wildfirechat.remote.OnReceiveMessageListener;
import cn.wildfirechat.remote.OnUserInfoUpdateListener;
import cn.wildfirechat.remote.SendMessageCallback;
import cn.wildfirechat.remote.UploadMediaCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The module registers itself as the connection status listener in connectionStatusCallBack. The
 * SDK then calls onConnectionStatusChange, which forwards every status to the JS callback stored
 * in uniConnectionStatusCallBack.
 */
public class WFCModule extends UniModule implements OnConnectionStatusChangeListener {
    String TAG = "ZalleTecModule";
    /**
     * Set by callMethods. The four-argument sendCallback overload replies through it and then
     * drops it once a reply is sent without keepAlive, so each stored callback can get only one
     * final answer.
     */
    private UniJSCallback myCallBack;
    /**
     * Target of every connection status push. It is null until connectionStatusCallBack runs and
     * again after removeConnectionChangeListener, and while it is null onConnectionStatusChange
     * sends nothing to JS because sendCallback ignores a null callback.
     */
    private UniJSCallback uniConnectionStatusCallBack;
    public static int REQUEST_CODE = 1000;
    /**
     * Receives the latest connection status in onConnectionStatusChange, next to the JS push, so
     * native observers can follow the same values.
     */
    private MutableLiveData<Integer> connectionStatusLiveData = new MutableLiveData<>();
    /**
     * The next six fields each hold the single listener of one kind that is registered with
     * ChatManager. A non-null value means the matching add method has run and its remove method
     * has not, and the add methods use that to refuse a second registration.
     */
    OnUserInfoUpdateListener userInfoUpdateListener = null;
    OnReceiveMessageListener onReceiveMessageListener = null;
    IMServiceStatusListener imServiceStatusListener = null;
    OnMessageDeliverListener onMessageDeliverListener = null;
    OnConversationInfoUpdateListener onConversationInfoUpdateListener = null;
    OnFriendUpdateListener onFriendUpdateListener = null;

    /**
     * Keeps the given callback in myCallBack for later use by the four-argument sendCallback
     * overload, and sends no reply of its own.
     */
    @UniJSMethod(uiThread = true)
    public void callMethods(JSONObject data, UniJSCallback myCallBack) {
        data.getIntValue("code");
        this.myCallBack = myCallBack;
    }

    /**
     * 获取当前客户端id
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getClientId(UniJSCallback callback) {
        // The reply data holds a single key, clientId, taken from the shared ChatManagerHolder
        // instance.
        JSONObject object = new JSONObject();
        object.put("clientId", ChatManagerHolder.gChatManager.getClientId());
        sendCallback(callback, 200, "获取成功", object, false);
    }

    /**
     * 获取当前连接状态 返回当前连接 int 值 及文字描述
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getConnectionStatus(UniJSCallback callback) {
        // The raw SDK status is used as the reply code instead of 200, and getStatusText supplies
        // the msg, so for example status 1 comes back as code 1 with the connected text.
        int status = ChatManagerHolder.gChatManager.getConnectionStatus();
        sendCallback(callback, status, getStatusText(status), null, false);
    }

    /**
     * 开始监听登录状态
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void connectionStatusCallBack(UniJSCallback callback) {
        // The callback must be stored before the listener is added, because
        // onConnectionStatusChange reads this field as soon as the SDK reports a change.
        this.uniConnectionStatusCallBack = callback;
        ChatManagerHolder.gChatManager.addConnectionChangeListener(this);
        // keepAlive is true so that the same JS callback can later receive each status pushed by
        // onConnectionStatusChange. A false value here would end it after this confirmation.
        sendCallback(uniConnectionStatusCallBack, 200, "登录状态监听开启成功", null, true);
    }

    /**
     * 移除登陆监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeConnectionChangeListener(UniJSCallback callback) {
        // The callback given here only receives the removal confirmation. It replaces the stored
        // push target for that one reply and is then cleared.
        this.uniConnectionStatusCallBack = callback;
        ChatManagerHolder.gChatManager.removeConnectionChangeListener(this);
        sendCallback(uniConnectionStatusCallBack, 200, "登录监听已移除成功", null, false);
        // With the field null, any status change that still arrives sends nothing to JS, because
        // sendCallback skips a null callback.
        this.uniConnectionStatusCallBack = null;
    }


    /**
     * 登录
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void connect(JSONObject data, UniJSCallback callback) {
        // Missing keys leave empty strings, which are passed to connect unchanged. The 200 reply
        // only confirms that connect was called, and the real outcome arrives as a status push.
        String userId = "";
        String token = "";
        //参数解析，参数获取
        if (data.containsKey("userId")) {
            userId = data.getString("userId");
        }
        if (data.containsKey("token")) {
            token = data.getString("token");
        }
        ChatManagerHolder.gChatManager.connect(userId, token);
        sendCallback(callback, 200, "登录操作完成，请在监听中查看状态", null, false);
    }


    /**
     * 退出登录
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void disconnect(JSONObject data, UniJSCallback callback) {
        // Defaults apply when a key is missing: push is disabled and the session is kept. For
        // example, {} becomes disconnect(true, false).
        boolean disablePush = true;
        boolean cleanSession = false;
        //参数解析，参数获取
        if (data.containsKey("disablePush")) {
            disablePush = data.getBooleanValue("disablePush");
        }
        if (data.containsKey("cleanSession")) {
            cleanSession = data.getBooleanValue("cleanSession");
        }
        ChatManagerHolder.gChatManager.disconnect(disablePush, cleanSession);
        sendCallback(callback, 200, "登出操作完成，请在监听中查看状态", null, false);
    }

    /**
     * 获取指定的用户信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getUserInfo(JSONObject data, UniJSCallback callback) {
        // A missing userId stays empty and is rejected below with 201 before the SDK is called.
        // refresh defaults to false.
        String userId = "";
        boolean refresh = false;
        //参数解析，参数获取
        if (data.containsKey("userId")) {
            userId = data.getString("userId");
        }
        if (data.containsKey("refresh")) {
            refresh = data.getBooleanValue("refresh");
        }

        if (userId.isEmpty()) {
            sendCallback(callback, 201, "请传入userId", null, false);
            return;
        }

        UserInfo userInfo = ChatManager.Instance().getUserInfo(userId, refresh);

        // The UserInfo is converted with JSON.toJSON and cast to JSONObject, so the JS side
        // receives the bean's properties as the data object.
        sendCallback(callback, 200, "获取用户信息成功", (JSONObject) JSON.toJSON(userInfo), false);
    }

    /**
     * 获取会话列表数据
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getConversationList(JSONObject data, UniJSCallback callback) {
        // All parsing and the query run inside a task posted to the SDK's work handler, so this
        // method returns at once and the callback is invoked later from that handler.
        ChatManager.Instance().getWorkHandler().post(() -> {
            List<ConversationInfo> conversationList;
            // Both lists come from the same options object. A missing cTypes or lines key makes
            // its helper return null, which selects the 201 branch below.
            List<Conversation.ConversationType> types = getConversationType(data, "cTypes");
            List<Integer> lines = getListInteger(data, "lines");

            if (types != null && lines != null) {
                conversationList = ChatManager.Instance().getConversationList(types, lines);
                JSONArray jsonArray = new JSONArray();
                for (ConversationInfo conversationInfo : conversationList) {
                    // Each ConversationInfo goes through ConversationInfoToJSON, so lastMessage is
                    // expanded through CoverMessageToJSON, and the array keeps the SDK's order.
                    jsonArray.add(ConversationInfoToJSON(conversationInfo));
                }
                sendCallbackArray(callback, 200, "获取成功", jsonArray, false);
            } else {
                sendCallbackArray(callback, 201, "请传入正确的参数", null, false);
            }


        });
    }

    /**
     * 获取指定的会话信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getConversation(JSONObject data, UniJSCallback callback) {
        // Builds the Conversation from type, target and line with defaults 0, empty string and 0,
        // then returns the SDK's ConversationInfo for it, converted by ConversationInfoToJSON.
        Conversation conversation = getConversationByOptions(data);
        ConversationInfo result = ChatManager.Instance().getConversation(conversation);
        sendCallback(callback, 200, "获取成功", ConversationInfoToJSON(result), false);
    }


    /**
     * 获取未读信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getUnreadCount(JSONObject data, UniJSCallback callback) {
        Conversation conversation = getConversationByOptions(data);
        UnreadCount unreadCount = ChatManager.Instance().getUnreadCount(conversation);
        JSONObject object = new JSONObject();
        // The count sits under the key UnreadCount inside data, not as data itself, for example
        // {code:200, data:{UnreadCount:{...}}}.
        object.put("UnreadCount", JSON.toJSON(unreadCount));
        sendCallback(callback, 200, "获取成功", object, false);
    }


    /**
     * 清空未读信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void clearUnreadStatus(JSONObject data, UniJSCallback callback) {
        // Replies 200 as soon as clearUnreadStatus returns. There is no failure branch, because
        // the call gives back no result.
        Conversation conversation = getConversationByOptions(data);
        ChatManager.Instance().clearUnreadStatus(conversation);
        sendCallback(callback, 200, "操作完成", null, false);
    }


    /**
     * 获取多类型的未读信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getUnreadCountEx(JSONObject data, UniJSCallback callback) {
        // Same parsing as getConversationList, but run on the calling thread. Both cTypes and
        // lines must be present, or the reply is 201 with no data.
        List<Conversation.ConversationType> types = getConversationType(data, "cTypes");
        List<Integer> lines = getListInteger(data, "lines");

        if (types != null && lines != null) {
            UnreadCount unreadCount = ChatManager.Instance().getUnreadCountEx(types, lines);
            JSONObject object = new JSONObject();
            object.put("UnreadCount", JSON.toJSON(unreadCount));
            sendCallback(callback, 200, "获取成功", object, false);
        } else {
            sendCallbackArray(callback, 201, "请传入正确的参数", null, false);
        }

    }


    /**
     * 清空多类型的未读信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void clearUnreadStatusEx(JSONObject data, UniJSCallback callback) {
        List<Conversation.ConversationType> types = getConversationType(data, "cTypes");
        List<Integer> lines = getListInteger(data, "lines");
        if (types != null && lines != null) {
            ChatManager.Instance().clearUnreadStatusEx(types, lines);
            sendCallback(callback, 200, "操作完成", null, false);
        } else {
            sendCallbackArray(callback, 201, "请传入正确的参数", null, false);
        }
    }

    /**
     * 标记当前会话为未读状态
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void markAsUnRead(JSONObject data, UniJSCallback callback) {
        // syncToOtherClient defaults to true when the key is absent. The boolean returned by
        // markAsUnRead alone decides between 200 and 201.
        boolean syncToOtherClient = true;
        if (data.containsKey("syncToOtherClient")) {
            syncToOtherClient = data.getBooleanValue("syncToOtherClient");
        }
        Conversation conversation = getConversationByOptions(data);
        boolean suc = ChatManager.Instance().markAsUnRead(conversation, syncToOtherClient);
        if (suc) {
            sendCallback(callback, 200, "操作完成", null, false);
        } else {
            sendCallback(callback, 201, "操作失败", null, false);
        }
    }


    /**
     * 获取指定会话的信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getMessage(JSONObject data, UniJSCallback callback) {
        // Options are read with fastjson's value getters, so missing keys become 0, false or null.
        // For example, {type:0,target:"u1"} asks for 0 messages from index 0, after that index and
        // for any user, synchronously.
        Conversation conversation = getConversationByOptions(data);
        long fromIndex = data.getLongValue("fromIndex");
        boolean before = data.getBooleanValue("before");
        int count = data.getIntValue("count");
        String withUser = data.getString("withUser");
        boolean async = data.getBooleanValue("async");
        // The async flag picks the reply shape: the callback path sends data as {msgs, hasMore},
        // while the synchronous path sends the message array directly as data.
        if (async) {
            ChatManager.Instance().getMessages(conversation, fromIndex, before, count, withUser, new GetMessageCallback() {
                        @Override
                        public void onSuccess(List<Message> messages, boolean hasMore) {
                            JSONArray jsonArray = new JSONArray();
                            for (Message item : messages) {
                                // Messages whose messageId is 0 are left out of the result. The
                                // same filter is used in getMessageEx and the receive listener.
                                if (item.messageId != 0) {
                                    jsonArray.add(CoverMessageToJSON(item));
                                }
                            }
                            JSONObject object = new JSONObject();
                            object.put("msgs", jsonArray);
                            object.put("hasMore", hasMore);
                            // The callback is kept alive exactly when hasMore is true, and a false
                            // hasMore ends it with this reply.
                            sendCallback(callback, 200, "获取成功", object, hasMore);
                        }

                        @Override
                        public void onFail(int errorCode) {
                            JSONObject result = new JSONObject();
                            result.put("errorCode", errorCode);
                            sendCallback(callback, 201, "获取失败", result, false);
                        }
                    }
            );
        } else {
            // Blocking variant: the list returned by getMessages is converted and sent in one
            // reply that ends the callback.
            List<Message> messageResult = ChatManager.Instance().getMessages(conversation, fromIndex, before, count, withUser);
            JSONArray jsonArray = new JSONArray();
            for (Message item : messageResult) {
                if (item.messageId != 0) {
                    jsonArray.add(CoverMessageToJSON(item));
                }
            }
            sendCallbackArray(callback, 200, "获取成功", jsonArray, false);
        }
    }


    /**
     * 获取多类型会话信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getMessageEx(JSONObject data, UniJSCallback callback) {
        // Works like getMessage but across several conversation types and lines. It first requires
        // both cTypes and lines, or it replies 201 before any other option is read.
        List<Conversation.ConversationType> types = getConversationType(data, "cTypes");
        List<Integer> lines = getListInteger(data, "lines");
        if (types != null && lines != null) {
            long fromIndex = data.getLongValue("fromIndex");
            boolean before = data.getBooleanValue("before");
            int count = data.getIntValue("count");
            String withUser = data.getString("withUser");
            boolean async = data.getBooleanValue("async");
            if (async) {
                // MessageStatus.All is passed as the status filter, so the query does not narrow
                // messages by status. The remaining arguments match getMessage.
                ChatManager.Instance().getMessagesEx2(types, lines, Arrays.asList(MessageStatus.All), fromIndex, before, count, withUser, new GetMessageCallback() {
                    @Override
                    public void onSuccess(List<Message> messages, boolean hasMore) {
                        JSONArray jsonArray = new JSONArray();
                        for (Message item : messages) {
                            if (item.messageId != 0) {
                                jsonArray.add(CoverMessageToJSON(item));
                            }
                        }
                        JSONObject object = new JSONObject();
                        object.put("msgs", jsonArray);
                        object.put("hasMore", hasMore);
                        sendCallback(callback, 200, "获取成功", object, hasMore);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        JSONObject result = new JSONObject();
                        result.put("errorCode", errorCode);
                        sendCallback(callback, 201, "获取失败", result, false);
                    }
                });

            } else {
                List<Message> messageResult = ChatManager.Instance().getMessagesEx2(types, lines, Arrays.asList(MessageStatus.All), fromIndex, before, count, withUser);
                JSONArray jsonArray = new JSONArray();
                for (Message item : messageResult) {
                    if (item.messageId != 0) {
                        jsonArray.add(CoverMessageToJSON(item));
                    }
                }
                sendCallbackArray(callback, 200, "获取成功", jsonArray, false);
            }
        } else {
            sendCallbackArray(callback, 201, "请传入正确的参数", null, false);
        }
    }


    /**
     * Turns a Message into the flat object that JS receives for every message in this module. It
     * reads message.content for the type, persist flag and payload, so a message must carry
     * content.
     */
    private JSONObject CoverMessageToJSON(Message message) {
        JSONObject object = new JSONObject();
        object.put("messageId", message.messageId);
        object.put("conversation", JSON.toJSON(message.conversation));
        object.put("sender", message.sender);
        object.put("toUsers", message.toUsers);
        // The content field holds the message's digest() text, not the raw content object. The
        // full encoded content is under payload.
        object.put("content", message.digest());
        object.put("contentType", message.content.getMessageContentType());
        object.put("persistFlag", message.content.getPersistFlag());
        object.put("direction", message.direction);
        object.put("status", message.status);
        object.put("messageUid", message.messageUid);
        object.put("serverTime", message.serverTime);
        object.put("localExtra", message.localExtra);
        // The payload comes from content.encode() at conversion time, so it shows the content as
        // the message holds it now.
        object.put("payload", MessagePayloadToJSON(message.content.encode()));
        return object;
    }


    /**
     * Copies each field of the encoded payload into JSON. Byte fields and nested objects are
     * stored as they are and left to fastjson when the result is serialised.
     */
    private JSONObject MessagePayloadToJSON(MessagePayload messagePayload) {
        JSONObject object = new JSONObject();
        object.put("contentType", messagePayload.contentType);
        object.put("searchableContent", messagePayload.searchableContent);
        object.put("pushContent", messagePayload.pushContent);
        object.put("pushData", messagePayload.pushData);
        object.put("content", messagePayload.content);
        object.put("extra", messagePayload.extra);
        object.put("mentionedType", messagePayload.mentionedType);
        // These two keys are written only when the values are non-null, so JS must treat
        // mentionedTargets and mediaType as optional. mediaType is stored as its int value, not
        // the enum.
        if (messagePayload.mentionedTargets != null)
            object.put("mentionedTargets", messagePayload.mentionedTargets);
        if (messagePayload.mediaType != null)
            object.put("mediaType", messagePayload.mediaType.getValue());
        object.put("remoteMediaUrl", messagePayload.remoteMediaUrl);
        object.put("localMediaPath", messagePayload.localMediaPath);
        object.put("localContent", messagePayload.localContent);
        return object;
    }

    /**
     * Used by both conversation queries and the conversation update listener. conversation and
     * unreadCount are left out when null, while lastMessage is always present as a key.
     */
    private JSONObject ConversationInfoToJSON(ConversationInfo conversationInfo) {
        JSONObject jsonObject = new JSONObject();
        if (conversationInfo.conversation != null)
            jsonObject.put("conversation", JSON.toJSON(conversationInfo.conversation));
        // A present last message is expanded through CoverMessageToJSON; otherwise the key is put
        // with a null value so JS sees the key even for an empty conversation.
        if (conversationInfo.lastMessage != null)
            jsonObject.put("lastMessage", CoverMessageToJSON(conversationInfo.lastMessage));
        else
            jsonObject.put("lastMessage", null);
        jsonObject.put("timestamp", conversationInfo.timestamp);
        jsonObject.put("draft", conversationInfo.draft);
        jsonObject.put("isTop", conversationInfo.isTop);
        jsonObject.put("isSilent", conversationInfo.isSilent);

        if (conversationInfo.unreadCount != null)
            jsonObject.put("unreadCount", JSON.toJSON(conversationInfo.unreadCount));
        return jsonObject;
    }

    /**
     * 发送指定内容消息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void sendTextMsg(JSONObject data, UniJSCallback callback) {
        // A missing text key gives an empty string, and the text is trimmed before the content is
        // built, so "  hi " is sent as "hi".
        String message = "";
        if (data.containsKey("text")) {
            message = data.getString("text");
        }
        TextMessageContent txt = new TextMessageContent(message.trim());
        Conversation conversation = getConversationByOptions(data);
        // Mentions are applied only to group conversations. For other types, mentions and
        // Allmentions are ignored.
        if ((conversation.type == Conversation.ConversationType.Group) && data.containsKey("mentions")) {
            JSONArray array = data.getJSONArray("mentions");
            List<String> mentionedTarget = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                // mentionedType is set inside the loop, so an empty mentions array leaves it
                // untouched and the target list is not attached by the check below.
                txt.mentionedType = 1;
                mentionedTarget.add(array.getString(i));
            }
            if (txt.mentionedType == 1) {
                txt.mentionedTargets = mentionedTarget;
            }
        }

        // Allmentions is checked after mentions, so it overrides the type with 2 while keeping any
        // targets. For example, mentions ["a","b"] with Allmentions true sends type 2 with targets
        // a and b.
        if ((conversation.type == Conversation.ConversationType.Group) && data.containsKey("Allmentions")) {
            if (data.getBooleanValue("Allmentions")) {
                txt.mentionedType = 2;
            }
        }
        // The helper sends the message and then clears the conversation draft. onPrepare is empty,
        // so JS gets a reply only on success or failure.
        sendTextMsg(conversation, txt, new SendMessageCallback() {
            @Override
            public void onPrepare(long messageId, long savedTime) {
            }

            @Override
            public void onSuccess(long messageUid, long timestamp) {
                JSONObject result = new JSONObject();
                result.put("messageUid", messageUid);
                result.put("timestamp", timestamp);
                sendCallback(callback, 200, "发送成功", result, false);
            }

            @Override
            public void onFail(int errorCode) {
                JSONObject result = new JSONObject();
                result.put("errorCode", errorCode);
                sendCallback(callback, 201, "发送失败", result, false);
            }
        });
    }


    /**
     * 发送图片消息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void sendImgMsg(JSONObject data, UniJSCallback callback) {
        // An empty or missing path is rejected at once with 201. Nothing is posted to the work
        // handler in that case.
        String path = "";
        if (data.containsKey("path")) {
            path = data.getString("path");
        }
        if (path.isEmpty()) {
            sendCallbackArray(callback, 201, "请传入正确的参数", null, false);
            return;
        }
        final String pathFinal = path;
        Conversation conversation = getConversationByOptions(data);
        boolean compress = false;
        if (data.containsKey("compress")) {
            compress = (data.getBooleanValue("compress"));
        }
        boolean finalCompress = compress;
        // The GIF check, compression and thumbnail generation all touch the file, so they run in a
        // task posted to the SDK's work handler, and the callback fires later.
        ChatManager.Instance().getWorkHandler().post(() -> {
            // GIF 图片作为表情消息发送
            if (isGifFile(pathFinal)) {
                sendStickerMsg(conversation, pathFinal, null, new SendMessageCallback() {
                    @Override
                    public void onPrepare(long messageId, long savedTime) {
                    }

                    @Override
                    public void onSuccess(long messageUid, long timestamp) {
                        JSONObject result = new JSONObject();
                        result.put("messageUid", messageUid);
                        result.put("timestamp", timestamp);
                        sendCallback(callback, 200, "发送成功", result, false);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        JSONObject result = new JSONObject();
                        result.put("errorCode", errorCode);
                        sendCallback(callback, 201, "发送失败", result, false);
                    }
                });
            } else {
                File file = null;
                // Compression runs only when requested. A null result, or no compression at all,
                // falls back to the original file at pathFinal.
                if (finalCompress) {
                    file = ImageUtils.compressImage(pathFinal);
                }
                if (file == null) {
                    file = new File(pathFinal);
                }

                // The thumbnail is always made from the original path, even when a compressed file
                // is sent. If it cannot be made, the send is abandoned with 201 and no data.
                File thumbFile = ImageUtils.genThumbImgFile(pathFinal);
                if (thumbFile == null) {
                    Log.e("ImageExt", "gen image thumb fail");
                    sendCallback(callback, 201, "发送失败", null, false);
                    return;
                }
                // Goes through the File overload, which converts both files to Uris before the
                // content is built.
                sendImgMsg(conversation, thumbFile, file, new SendMessageCallback() {
                    @Override
                    public void onPrepare(long messageId, long savedTime) {
                    }

                    @Override
                    public void onSuccess(long messageUid, long timestamp) {
                        JSONObject result = new JSONObject();
                        result.put("messageUid", messageUid);
                        result.put("timestamp", timestamp);
                        sendCallback(callback, 200, "发送成功", result, false);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        JSONObject result = new JSONObject();
                        result.put("errorCode", errorCode);
                        sendCallback(callback, 201, "发送失败", result, false);
                    }
                });
            }
        });

    }


    /**
     * 发送音频文件
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void sendAudioFile(JSONObject data, UniJSCallback callback) {
        // duration defaults to 0 when absent and is stored on the sound content as given.
        String path = "";
        int duration = 0;
        if (data.containsKey("path")) {
            path = data.getString("path");
        }
        if (data.containsKey("duration")) {
            duration = data.getIntValue("duration");
        }
        Conversation conversation = getConversationByOptions(data);
        // An empty path yields a File that does not exist, so a missing path ends with 201 here
        // like a zero-length file does.
        File audioFile = new File(path);
        if (!audioFile.exists() || audioFile.length() == 0) {
            sendCallback(callback, 201, "文件不存在", null, false);
            return;
        }
        // The sound content is built from the absolute path, so a relative path is resolved
        // against the process's working directory.
        SoundMessageContent content = new SoundMessageContent(audioFile.getAbsolutePath());
        content.setDuration(duration);
        sendMessage(conversation, content, new SendMessageCallback() {
            @Override
            public void onPrepare(long messageId, long savedTime) {
            }

            @Override
            public void onSuccess(long messageUid, long timestamp) {
                JSONObject result = new JSONObject();
                result.put("messageUid", messageUid);
                result.put("timestamp", timestamp);
                sendCallback(callback, 200, "发送成功", result, false);
            }

            @Override
            public void onFail(int errorCode) {
                JSONObject result = new JSONObject();
                result.put("errorCode", errorCode);
                sendCallback(callback, 201, "发送失败", result, false);
            }
        });
    }

    /**
     * 发送表情消息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void sendStickerMsg(JSONObject data, UniJSCallback callback) {
        String path = "";
        if (data.containsKey("path")) {
            path = data.getString("path");
        }
        if (path.isEmpty()) {
            sendCallbackArray(callback, 201, "请传入正确的参数", null, false);
            return;
        }
        // Looks for a remote URL stored for this local path in the private "sticker" preferences.
        // The path itself is the key, so it must match exactly.
        SharedPreferences sharedPreferences = mUniSDKInstance.getContext().getSharedPreferences("sticker", Context.MODE_PRIVATE);
        // A path with no stored entry gives null, and the sticker is sent with a null remoteUrl,
        // as in the GIF branch of sendImgMsg.
        String remoteUrl = sharedPreferences.getString(path, null);
        Conversation conversation = getConversationByOptions(data);
        sendStickerMsg(conversation, path, remoteUrl, new SendMessageCallback() {
            @Override
            public void onPrepare(long messageId, long savedTime) {
            }

            @Override
            public void onSuccess(long messageUid, long timestamp) {
                JSONObject result = new JSONObject();
                result.put("messageUid", messageUid);
                result.put("timestamp", timestamp);
                sendCallback(callback, 200, "发送成功", result, false);
            }

            @Override
            public void onFail(int errorCode) {
                JSONObject result = new JSONObject();
                result.put("errorCode", errorCode);
                sendCallback(callback, 201, "发送失败", result, false);
            }
        });
    }

    /**
     * 上传多媒体资源
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void uploadMediaFile(JSONObject data, UniJSCallback callback) {
        String path = "";
        int type = 0;
        if (data.containsKey("path")) {
            path = data.getString("path");
        }
        if (data.containsKey("type")) {
            type = data.getIntValue("type");
        }

        // The int option is mapped through MessageContentMediaType.mediaType and back to its value
        // before upload. A missing type gives 0.
        ChatManager.Instance().uploadMediaFile(path, MessageContentMediaType.mediaType(type).getValue(), new UploadMediaCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = new JSONObject();
                object.put("url", result);
                sendCallback(callback, 200, "上传成功", object, false);
            }

            @Override
            public void onProgress(long current, long total) {
                JSONObject object = new JSONObject();
                object.put("uploaded", current);
                object.put("total", total);
                // Progress replies use code 202 with keepAlive so that further progress, success
                // or failure can still reach the same callback. Success and failure end it.
                sendCallback(callback, 202, "上传进度", object, true);
            }

            @Override
            public void onFail(int errorCode) {
                JSONObject object = new JSONObject();
                object.put("errorCode", errorCode);
                sendCallback(callback, 201, "上传失败", object, false);
            }
        });


    }


    /**
     * 添加用户数据更新监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void addUserInfoUpdateListener(UniJSCallback callback) {
        // A second add while a listener is registered is refused with 201, and the first listener
        // keeps its own callback.
        if (userInfoUpdateListener != null) {
            sendCallback(callback, 201, "监听已经开启", null, false);
            return;
        }
        userInfoUpdateListener = new OnUserInfoUpdateListener() {
            @Override
            public void onUserInfoUpdate(List<UserInfo> userInfos) {
                // Sends one 202 reply per updated user instead of one batch, so an update of three
                // users triggers the JS callback three times.
                for (UserInfo info : userInfos) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userInfo", JSON.toJSON(info));
                    sendCallback(callback, 202, "用户信息更新了", jsonObject, true);
                }
            }
        };
        ChatManager.Instance().addUserInfoUpdateListener(userInfoUpdateListener);
        // The confirmation keeps the callback alive, because the same callback later receives the
        // 202 updates.
        sendCallback(callback, 200, "监听开启成功", null, true);
    }

    /**
     * 修改用户信息
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void ModifyMyInfo(JSONArray data, UniJSCallback callback) {

        // Expects an array of {key, value} objects. key is mapped through ModifyMyInfoType.type
        // and value is read as a string, so {key:0, value:"Tom"} becomes one entry of type 0.
        List<ModifyMyInfoEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject obj = data.getJSONObject(i);
            ModifyMyInfoEntry entry = new ModifyMyInfoEntry(ModifyMyInfoType.type(obj.getInteger("key")), obj.getString("value"));
            entries.add(entry);
        }

        ChatManager.Instance().modifyMyInfo(entries, new GeneralCallback() {
            @Override
            public void onSuccess() {
                sendCallback(callback, 200, "修改成功", null, false);
            }

            @Override
            public void onFail(int errorCode) {
                // The failure reply carries no error code, unlike the send and upload failures in
                // this module.
                sendCallback(callback, 201, "修改失败", null, false);
            }

        });
    }

    /**
     * 移除用户信息更新监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeUserInfoUpdateListener(UniJSCallback callback) {
        // Unregisters whatever listener is stored, then clears the field so that
        // addUserInfoUpdateListener can register a new one.
        ChatManager.Instance().removeUserInfoUpdateListener(userInfoUpdateListener);
        userInfoUpdateListener = null;
        sendCallback(callback, 200, "结束监听成功", null, true);
    }


    /**
     * 添加消息监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void addOnReceiveMessageListener(UniJSCallback callback) {
        // Guards against registering twice, as the other add methods do. Only the first caller's
        // callback receives messages.
        if (onReceiveMessageListener != null) {
            sendCallback(callback, 201, "监听已经开启", null, false);
            return;
        }
        onReceiveMessageListener = new OnReceiveMessageListener() {
            @Override
            public void onReceiveMessage(List<Message> messages, boolean hasMore) {
                JSONArray jsonArray = new JSONArray();
                for (Message object : messages) {
                    // Messages with messageId 0 are dropped, as in the queries.
                    if (object.messageId != 0) {
                        jsonArray.add(CoverMessageToJSON(object));
                    }
                }
                // A batch in which every message was dropped sends nothing, so JS never receives
                // an empty msgs array from this listener.
                if (jsonArray.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msgs", jsonArray);
                    jsonObject.put("hasMore", hasMore);
                    sendCallback(callback, 202, "有新的消息", jsonObject, true);
                }
            }
        };
        ChatManager.Instance().addOnReceiveMessageListener(onReceiveMessageListener);
        sendCallback(callback, 200, "监听开启成功", null, true);
    }

    /**
     * 移除消息监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeOnReceiveMessageListener(UniJSCallback callback) {
        // Unregisters the stored receive listener and clears the field so that a later add can
        // register again.
        ChatManager.Instance().removeOnReceiveMessageListener(onReceiveMessageListener);
        onReceiveMessageListener = null;
        sendCallback(callback, 200, "结束监听成功", null, true);
    }


    /**
     * 添加IM服务状态监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void addIMServiceStatusListener(UniJSCallback callback) {
        // Service connect and disconnect events reach JS as codes 202 and 203 on the same
        // kept-alive callback.
        if (imServiceStatusListener != null) {
            sendCallback(callback, 201, "监听已经开启", null, false);
            return;
        }
        imServiceStatusListener = new IMServiceStatusListener() {
            @Override
            public void onServiceConnected() {
                sendCallback(callback, 202, "im服务连接成功", null, true);
            }

            @Override
            public void onServiceDisconnected() {
                sendCallback(callback, 203, "im服务断开连接", null, true);
            }
        };
        ChatManager.Instance().addIMServiceStatusListener(imServiceStatusListener);
        sendCallback(callback, 200, "监听开启成功", null, true);
    }

    /**
     * 移除IM连接状态监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeIMServiceStatusListener(UniJSCallback callback) {
        ChatManager.Instance().removeIMServiceStatusListener(imServiceStatusListener);
        imServiceStatusListener = null;
        sendCallback(callback, 200, "结束监听成功", null, true);
    }


    /**
     * 添加消息送达监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void addMessageDeliverListener(UniJSCallback callback) {
        // Delivery reports reach JS as 202 pushes, each with an array of receipts.
        if (onMessageDeliverListener != null) {
            sendCallback(callback, 201, "监听已经开启", null, false);
            return;
        }
        onMessageDeliverListener = new OnMessageDeliverListener() {
            @Override
            public void onMessageDelivered(Map<String, Long> deliveries) {
                // Each map entry becomes one {userId, timestamp} object. For example, {"u1":1000}
                // yields [{userId:"u1", timestamp:1000}]. The order follows the map's entry set.
                JSONArray jsonArray = new JSONArray();
                Set<Map.Entry<String, Long>> entries = deliveries.entrySet();
                for (Map.Entry<String, Long> entry : entries) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", entry.getKey());
                    jsonObject.put("timestamp", entry.getValue());
                    jsonArray.add(jsonObject);
                }
                sendCallbackArray(callback, 202, "消息送达回调", jsonArray, true);
            }
        };
        ChatManager.Instance().addMessageDeliverListener(onMessageDeliverListener);
        sendCallback(callback, 200, "监听开启成功", null, true);
    }


    /**
     * 移除消息送达监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeMessageDeliverListener(UniJSCallback callback) {
        ChatManager.Instance().removeMessageDeliverListener(onMessageDeliverListener);
        onMessageDeliverListener = null;
        sendCallback(callback, 200, "结束监听成功", null, true);
    }


    /**
     * 添加会话信息更新监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void addConversationInfoUpdateListener(UniJSCallback callback) {
        // The four conversation events share one callback and are told apart by code: 202 draft,
        // 203 top, 204 silent, 205 unread cleared.
        if (onConversationInfoUpdateListener != null) {
            sendCallback(callback, 201, "监听已经开启", null, false);
            return;
        }
        onConversationInfoUpdateListener = new OnConversationInfoUpdateListener() {
            @Override
            public void onConversationDraftUpdate(ConversationInfo conversationInfo, String draft) {
                JSONObject object = new JSONObject();
                object.put("conversationInfo", ConversationInfoToJSON(conversationInfo));
                object.put("draft", draft);
                // Each event sends the whole converted ConversationInfo plus the changed value
                // under its own key (draft, top or silent).
                sendCallback(callback, 202, "onConversationDraftUpdate回调", object, true);
            }

            @Override
            public void onConversationTopUpdate(ConversationInfo conversationInfo, boolean isTop) {
                JSONObject object = new JSONObject();
                object.put("conversationInfo", ConversationInfoToJSON(conversationInfo));
                object.put("top", isTop);
                sendCallback(callback, 203, "onConversationTopUpdate回调", object, true);
            }

            @Override
            public void onConversationSilentUpdate(ConversationInfo conversationInfo, boolean isSilent) {
                JSONObject object = new JSONObject();
                object.put("conversationInfo", ConversationInfoToJSON(conversationInfo));
                object.put("silent", isSilent);
                sendCallback(callback, 204, "onConversationSilentUpdate回调", object, true);
            }

            @Override
            public void onConversationUnreadStatusClear(ConversationInfo conversationInfo) {
                JSONObject object = new JSONObject();
                object.put("conversationInfo", ConversationInfoToJSON(conversationInfo));
                sendCallback(callback, 205, "onConversationUnreadStatusClear回调", object, true);
            }
        };
        ChatManager.Instance().addConversationInfoUpdateListener(onConversationInfoUpdateListener);
        sendCallback(callback, 200, "监听开启成功", null, true);
    }

    /**
     * 移除事件监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeConversationInfoUpdateListener(UniJSCallback callback) {
        ChatManager.Instance().removeConversationInfoUpdateListener(onConversationInfoUpdateListener);
        onConversationInfoUpdateListener = null;
        sendCallback(callback, 200, "结束监听成功", null, true);
    }


    /**
     * 添加好友数据更新监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void addFriendUpdateListener(UniJSCallback callback) {
        // Friend request updates arrive as 202 and friend list updates as 203, each with a plain
        // array of the ids the SDK reported.
        if (onFriendUpdateListener != null) {
            sendCallback(callback, 201, "监听已经开启", null, false);
            return;
        }
        onFriendUpdateListener = new OnFriendUpdateListener() {
            @Override
            public void onFriendRequestUpdate(List<String> newRequestList) {
                // Copies the id list into a JSONArray unchanged, so an empty list still produces a
                // 202 push with an empty data array.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < newRequestList.size(); i++) {
                    jsonArray.add(newRequestList.get(i));
                }
                sendCallbackArray(callback, 202, "onFriendRequestUpdate", jsonArray, true);
            }

            @Override
            public void onFriendListUpdate(List<String> updatedFriendList) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < updatedFriendList.size(); i++) {
                    jsonArray.add(updatedFriendList.get(i));
                }
                sendCallbackArray(callback, 203, "onFriendListUpdate", jsonArray, true);
            }
        };
        ChatManager.Instance().addFriendUpdateListener(onFriendUpdateListener);
        sendCallback(callback, 200, "监听开启成功", null, true);
    }

    /**
     * 移除好友数据更新监听
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void removeFriendUpdateListener(UniJSCallback callback) {
        ChatManager.Instance().removeFriendUpdateListener(onFriendUpdateListener);
        onFriendUpdateListener = null;
        sendCallback(callback, 200, "结束监听成功", null, true);
    }


    /**
     * 单独发起语音聊天
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void startVoiceCall(JSONObject data, UniJSCallback callback) {
        // Only single conversations start a call. For other types the method returns without
        // replying, and the callback is never invoked.
        Conversation conversation = getConversationByOptions(data);
        if (conversation.type == Conversation.ConversationType.Single) {
            // The last argument is true here and false in startVideoCall, which is the only
            // difference between the two methods.
            WfcUIKit.singleCall(mUniSDKInstance.getContext(), conversation.target, true);
        }
    }

    /**
     * 结束当前通话
     */
    @UniJSMethod(uiThread = true)
    public void endCall() {
        // Does nothing when there is no current session.
        AVEngineKit.CallSession session = AVEngineKit.Instance().getCurrentSession();
        if (session != null) {
            session.endCall();
        }
    }

    /**
     * 单独发起视频聊天
     *
     * @param data
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void startVideoCall(JSONObject data, UniJSCallback callback) {
        Conversation conversation = getConversationByOptions(data);
        if (conversation.type == Conversation.ConversationType.Single) {
            WfcUIKit.singleCall(mUniSDKInstance.getContext(), conversation.target, false);
        }
    }


    @UniJSMethod(uiThread = true)
    public void startConversation(JSONObject data, UniJSCallback callback) {
        // Opens the conversation screen with the Conversation passed as the "conversation" intent
        // extra. No reply is sent to JS.
        Conversation conversation = getConversationByOptions(data);
        Intent intent = new Intent(mWXSDKInstance.getContext(), ConversationActivity.class);
        intent.putExtra("conversation", conversation);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @Override
    public void onConnectionStatusChange(int status) {
        // Forwards the status with the same code-plus-text shape as getConnectionStatus, using
        // keepAlive so later changes can still be delivered, and then publishes it to the live
        // data.
        if (connectionStatusLiveData != null) {
            sendCallback(uniConnectionStatusCallBack, status, getStatusText(status), null, true);
            connectionStatusLiveData.setValue(status);
        }
    }


    /**
     * Maps the SDK's connection status codes to display text. Any code not listed, for example 3,
     * returns an empty string, so the reply msg is empty.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 1:
                return "已连接";
            case 2:
                return "正在同步信息";
            case 0:
                return "连接中";
            case -2:
                return "退出登录";
            case -1:
                return "未连接";
            case -3:
                return "连接被服务器拒绝";
            case -5:
                return "token错误";
            case -4:
                return "IM Server服务无法连通";
            case -6:
                return "会话密钥错误";
            case -7:
                return "多端登录被迫下线";
            default:
                return "";
        }
    }

    /**
     * Replies through the stored myCallBack. After a final reply the field is cleared, so a second
     * final reply is skipped by the null check in the five-argument overload.
     */
    private void sendCallback(int code, String msg, JSONObject data, Boolean keepAlive) {
        sendCallback(myCallBack, code, msg, data, keepAlive);
        if (!keepAlive) {
            myCallBack = null;
        }
    }

    /**
     * A null callback makes this a no-op. With keepAlive true, invokeAndKeepAlive lets the JS
     * callback fire again. With keepAlive false, invoke ends it.
     */
    final void sendCallback(UniJSCallback myCallBack, int code, String msg, JSONObject data, Boolean keepAlive) {
        if (myCallBack != null) {
            // Builds the envelope {code, msg, data}. data is left out when null, so error replies
            // without details carry only code and msg.
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", msg);
            if (data != null)
                result.put("data", data);
            if (keepAlive) {
                myCallBack.invokeAndKeepAlive(result);
            } else {
                myCallBack.invoke(result);
            }
        }
    }

    /**
     * Same envelope as sendCallback but with an array as data. It is also used for some 201
     * replies whose data is null, which then look the same as sendCallback's.
     */
    private void sendCallbackArray(UniJSCallback myCallBack, int code, String msg, JSONArray data, Boolean keepAlive) {
        if (myCallBack != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", msg);

            if (data != null)
                result.put("data", data);
            if (keepAlive) {
                myCallBack.invokeAndKeepAlive(result);
            } else {
                myCallBack.invoke(result);
            }
        }
    }


    private Conversation getConversationByOptions(JSONObject data) {
        int type = 0;
        String target = "";
        int line = 0;
        if (data.containsKey("type")) {
            type = data.getIntValue("type");
        }
        if (data.containsKey("target")) {
            target = data.getString("target");
        }
        if (data.containsKey("line")) {
            line = data.getIntValue("line");
        }
        return new Conversation(Conversation.ConversationType.type(type), target, line);
    }

    /**
     * Returns null only when the key is absent. Callers treat null as a bad request and reply 201.
     */
    @Nullable
    private List<Integer> getListInteger(JSONObject data, String key) {
        List<Integer> lines;
        if (data.containsKey(key)) {
            JSONArray array = data.getJSONArray(key);
            // The array is written back to a JSON string with type names and parsed as a list of
            // Integer, so [0, 1] becomes a List<Integer> of 0 and 1.
            String jsonStr = JSONObject.toJSONString(array, SerializerFeature.WriteClassName);
            lines = JSONObject.parseArray(jsonStr, Integer.class);

        } else {
            return null;
        }
        return lines;
    }

    /**
     * Same round trip as getListInteger, but fastjson converts each element into a
     * Conversation.ConversationType. An absent key returns null so the callers can reply 201.
     */
    @Nullable
    private List<Conversation.ConversationType> getConversationType(JSONObject data, String key) {
        List<Conversation.ConversationType> types;
        if (data.containsKey(key)) {
            JSONArray array = data.getJSONArray(key);
            String jsonStr = JSONObject.toJSONString(array, SerializerFeature.WriteClassName);
            types = JSONObject.parseArray(jsonStr, Conversation.ConversationType.class);

        } else {
            return null;
        }
        return types;
    }


    /**
     * Wraps content into a new Message for the conversation and passes it on. The other send
     * helpers funnel through here.
     */
    public void sendMessage(Conversation conversation, MessageContent content, final SendMessageCallback sendMessageCallback) {
        Message msg = new Message();
        msg.conversation = conversation;
        msg.content = content;
        sendMessage(msg, sendMessageCallback);
    }

    public void sendMessage(Message msg, final SendMessageCallback sendMessageCallback) {
        // The sender is set to the current user just before the message is handed to the SDK, so
        // callers need not fill it in.
        msg.sender = ChatManager.Instance().getUserId();
        ChatManager.Instance().sendMessage(msg, sendMessageCallback);
    }


    /**
     * remoteUrl may be null, as in the GIF branch of sendImgMsg and when the preferences have no
     * entry for the path.
     */
    public void sendStickerMsg(Conversation conversation, String localPath, @Nullable String remoteUrl, final SendMessageCallback sendMessageCallback) {
        StickerMessageContent messageContent = new StickerMessageContent(localPath);
        messageContent.remoteUrl = remoteUrl;
        sendMessage(conversation, messageContent, sendMessageCallback);
    }

    public void sendTextMsg(Conversation conversation, TextMessageContent txt, final SendMessageCallback sendMessageCallback) {
        sendMessage(conversation, txt, sendMessageCallback);
        // The draft is cleared right after sendMessage returns, not when the send succeeds, so a
        // failed send still loses the draft.
        ChatManager.Instance().setConversationDraft(conversation, null);
    }

    public void sendImgMsg(Conversation conversation, File imgFile, File orgFile, final SendMessageCallback sendMessageCallback) {
        // Each absolute path is decoded with Uri.decode and parsed into a Uri before the Uri
        // overload is called.
        sendImgMsg(conversation, Uri.parse(Uri.decode(imgFile.getAbsolutePath())), Uri.parse(Uri.decode(orgFile.getAbsolutePath())), sendMessageCallback);
    }

    public void sendImgMsg(Conversation conversation, Uri imgUri, Uri orgUri, final SendMessageCallback sendMessageCallback) {
        // The image content is built from the encoded path of the original file's Uri.
        ImageMessageContent content = new ImageMessageContent(orgUri.getEncodedPath());
        // The thumbnail parameter is copied only when the SDK returns a non-empty value.
        if (!TextUtils.isEmpty(ChatManager.Instance().getImageThumbPara())) {
            content.setThumbPara(ChatManager.Instance().getImageThumbPara());
        }
        sendMessage(conversation, content, sendMessageCallback);
    }


    // 以文件头 "GIF8" 和结尾字节 ';' 判断是否为 GIF
    private boolean isGifFile(String pathname) {

        // Reads the first four bytes and the last byte. Any exception, including a missing file,
        // is printed and falls through to return false.
        try {
            FileInputStream is = new FileInputStream(pathname);
            int[] bpic = new int[5];
            bpic[0] = is.read();
            bpic[1] = is.read();
            bpic[2] = is.read();
            bpic[3] = is.read();
            // Skips available() - 1 bytes after the first four, so the next read returns the byte
            // at that position; for a local file this is the final byte.
            is.skip(is.available() - 1);
            bpic[4] = is.read();
            is.close();
            // All five bytes must match. A short file whose reads return -1 cannot match, so it
            // counts as not a GIF.
            if ((bpic[0] == 71) && (bpic[1] == 73)
                    && (bpic[2] == 70) && (bpic[3] == 56)
                    && (bpic[4] == 59)) {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
