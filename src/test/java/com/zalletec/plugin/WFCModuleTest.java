package com.zalletec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * WFCModule's jobs, called as JavaScript calls them: through the example host, over the chat SDK
 * stand-in and the users of stubs/im-server.json.
 */
@RunWith(RobolectricTestRunner.class)
public class WFCModuleTest {
    private final Host host = new Host();

    private static List<JSONObject> of(String method, List<String> replies) {
        List<JSONObject> result = new ArrayList<>();
        for (String reply : replies) {
            if (reply.startsWith(method + " -> ")) result.add(JSON.parseObject(reply.substring(method.length() + 4)));
        }
        return result;
    }

    private static List<Integer> codes(List<JSONObject> replies) {
        List<Integer> codes = new ArrayList<>();
        replies.forEach(reply -> codes.add(reply.getIntValue("code")));
        return codes;
    }

    /**
     * The first reply of the called method itself.
     */
    private JSONObject call(String line) throws Exception {
        return of(line.split(" ")[0], host.call(line)).get(0);
    }

    private List<String> connect(String user) throws Exception {
        host.call("disconnect {}");
        return host.call("connect {'userId':'" + user + "','token':'token-" + user + "'}");
    }

    private static File image(String format) throws Exception {
        File file = File.createTempFile("image", "." + format);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    @Test
    public void connectionStatusAndServiceListenersFollowConnectAndDisconnect() throws Exception {
        assertEquals(200, call("connectionStatusCallBack").getIntValue("code"));
        assertEquals(200, call("addIMServiceStatusListener").getIntValue("code"));
        assertEquals(201, call("addIMServiceStatusListener").getIntValue("code"));
        assertEquals(200, call("addFriendUpdateListener").getIntValue("code"));

        List<String> replies = host.call("connect {'userId':'u1','token':'wrong'}");
        assertEquals(Arrays.asList(0, -5), codes(of("connectionStatusCallBack", replies)));
        assertEquals(-5, call("getConnectionStatus").getIntValue("code"));

        replies = connect("u3");
        assertEquals(Arrays.asList(0, 2, 1), codes(of("connectionStatusCallBack", replies)));
        assertEquals(Arrays.asList(202), codes(of("addIMServiceStatusListener", replies)));
        List<JSONObject> friends = of("addFriendUpdateListener", replies);
        assertEquals(JSONArray.parseArray("['u4']"), friends.get(0).getJSONArray("data"));
        assertEquals(JSONArray.parseArray("['u1','u2']"), friends.get(1).getJSONArray("data"));
        assertEquals("已连接", call("getConnectionStatus").getString("msg"));
        assertTrue(call("getClientId").getJSONObject("data").getString("clientId").length() > 0);

        assertEquals(200, call("removeConnectionChangeListener").getIntValue("code"));
        replies = host.call("disconnect {'cleanSession':true}");
        assertEquals(-2, call("getConnectionStatus").getIntValue("code"));
        assertTrue(of("connectionStatusCallBack", replies).isEmpty());
        assertEquals(Arrays.asList(203), codes(of("addIMServiceStatusListener", replies)));
    }

    @Test
    public void messagesSentWhileOfflineArriveWithTheirCountsAndReceipts() throws Exception {
        connect("u2");
        host.call("clearUnreadStatusEx {'cTypes':[0,1],'lines':[0]}");
        connect("u1");
        assertEquals(200, call("addMessageDeliverListener").getIntValue("code"));
        String text = "hello " + System.nanoTime();
        JSONObject sent = call("sendTextMsg {'type':0,'target':'u2','text':'  " + text + "  '}");
        assertEquals(200, sent.getIntValue("code"));
        assertTrue(sent.getJSONObject("data").getLongValue("messageUid") > 0);
        assertEquals(200, call("sendTextMsg {'type':1,'target':'g1','text':'@李四','mentions':['u2']}").getIntValue("code"));
        assertEquals(200, call("sendTextMsg {'type':1,'target':'g1','text':'@所有人','Allmentions':true}").getIntValue("code"));

        host.call("disconnect {}");
        assertEquals(201, call("sendTextMsg {'type':0,'target':'u2','text':'offline'}").getIntValue("code"));
        call("addOnReceiveMessageListener");
        JSONArray received = of("addOnReceiveMessageListener", connect("u2")).get(0).getJSONObject("data").getJSONArray("msgs");
        assertEquals(3, received.size());
        assertEquals(text, received.getJSONObject(0).getString("content"));
        assertEquals("u1", received.getJSONObject(0).getJSONObject("conversation").getString("target"));

        assertEquals(JSON.parseObject("{'UnreadCount':{'unread':1,'unreadMention':0,'unreadMentionAll':0}}"), call("getUnreadCount {'type':0,'target':'u1'}").get("data"));
        assertEquals(JSON.parseObject("{'UnreadCount':{'unread':2,'unreadMention':1,'unreadMentionAll':1}}"), call("getUnreadCount {'type':1,'target':'g1'}").get("data"));
        assertEquals(JSON.parseObject("{'UnreadCount':{'unread':3,'unreadMention':1,'unreadMentionAll':1}}"), call("getUnreadCountEx {'cTypes':[0,1],'lines':[0]}").get("data"));

        JSONArray conversations = call("getConversationList {'cTypes':[0,1],'lines':[0]}").getJSONArray("data");
        assertEquals("g1", conversations.getJSONObject(0).getJSONObject("conversation").getString("target"));
        assertEquals("@所有人", conversations.getJSONObject(0).getJSONObject("lastMessage").getString("content"));
        assertEquals(text, call("getConversation {'type':0,'target':'u1'}").getJSONObject("data").getJSONObject("lastMessage").getString("content"));

        List<JSONObject> receipts = of("addMessageDeliverListener", connect("u1"));
        assertEquals("u2", receipts.get(0).getJSONArray("data").getJSONObject(0).getString("userId"));
    }

    @Test
    public void unreadStatusIsClearedAndMarked() throws Exception {
        connect("u1");
        call("sendTextMsg {'type':0,'target':'u3','text':'unread'}");
        connect("u3");
        call("addConversationInfoUpdateListener");
        assertEquals(201, call("markAsUnRead {'type':0,'target':'u4'}").getIntValue("code"));
        List<String> replies = host.call("clearUnreadStatus {'type':0,'target':'u1'}");
        assertEquals(Arrays.asList(205), codes(of("addConversationInfoUpdateListener", replies)));
        assertEquals(0, call("getUnreadCount {'type':0,'target':'u1'}").getJSONObject("data").getJSONObject("UnreadCount").getIntValue("unread"));
        assertEquals(200, call("markAsUnRead {'type':0,'target':'u1'}").getIntValue("code"));
        assertEquals(1, call("getUnreadCount {'type':0,'target':'u1'}").getJSONObject("data").getJSONObject("UnreadCount").getIntValue("unread"));
        assertEquals(200, call("clearUnreadStatusEx {'cTypes':[0],'lines':[0]}").getIntValue("code"));
        assertEquals(0, call("getUnreadCountEx {'cTypes':[0],'lines':[0]}").getJSONObject("data").getJSONObject("UnreadCount").getIntValue("unread"));
        assertEquals(201, call("getUnreadCountEx {'cTypes':[0]}").getIntValue("code"));
        assertEquals(201, call("clearUnreadStatusEx {'lines':[0]}").getIntValue("code"));
        assertEquals(201, call("getConversationList {'lines':[0]}").getIntValue("code"));
    }

    @Test
    public void messagesArePagedFromTheNewest() throws Exception {
        connect("u1");
        for (String text : new String[]{"one", "two", "three"}) {
            call("sendTextMsg {'type':0,'target':'u4','text':'" + text + "'}");
        }
        JSONArray newest = call("getMessage {'type':0,'target':'u4','before':true,'count':2}").getJSONArray("data");
        assertEquals(Arrays.asList("two", "three"), Arrays.asList(newest.getJSONObject(0).getString("content"), newest.getJSONObject(1).getString("content")));
        long twoId = newest.getJSONObject(0).getLongValue("messageId");

        JSONObject page = call("getMessage {'type':0,'target':'u4','before':true,'count':1,'async':true,'fromIndex':" + twoId + "}").getJSONObject("data");
        assertEquals("one", page.getJSONArray("msgs").getJSONObject(0).getString("content"));
        assertEquals(false, page.getBoolean("hasMore"));
        page = call("getMessage {'type':0,'target':'u4','count':1,'async':true,'fromIndex':" + (twoId - 1) + "}").getJSONObject("data");
        assertEquals("two", page.getJSONArray("msgs").getJSONObject(0).getString("content"));
        assertEquals(true, page.getBoolean("hasMore"));
        assertEquals(0, call("getMessage {'type':0,'target':'u4','before':true,'count':5,'withUser':'u2'}").getJSONArray("data").size());

        JSONArray any = call("getMessageEx {'cTypes':[0],'lines':[0],'before':true,'count':1}").getJSONArray("data");
        assertEquals("three", any.getJSONObject(0).getString("content"));
        JSONObject anyAsync = call("getMessageEx {'cTypes':[3],'lines':[0],'before':true,'count':1,'async':true}").getJSONObject("data");
        assertEquals(0, anyAsync.getJSONArray("msgs").size());
        assertEquals(201, call("getMessageEx {'lines':[0]}").getIntValue("code"));
        host.call("disconnect {}");
        assertEquals(201, call("getMessage {'type':0,'target':'u4','async':true}").getIntValue("code"));
        assertEquals(201, call("getMessageEx {'cTypes':[0],'lines':[0],'async':true}").getIntValue("code"));
    }

    @Test
    public void mediaIsUploadedAndSent() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        connect("u1");
        String png = image("png").getPath();
        assertEquals(200, call("sendImgMsg {'type':0,'target':'u2','path':'" + png + "','compress':true}").getIntValue("code"));
        JSONObject payload = call("getMessage {'type':0,'target':'u2','before':true,'count':1}").getJSONArray("data").getJSONObject(0).getJSONObject("payload");
        assertEquals(1, payload.getIntValue("mediaType"));
        assertEquals("w=200&h=200", payload.getString("content"));
        assertTrue(payload.getString("localMediaPath").endsWith(".jpg"));
        assertTrue(payload.getString("remoteMediaUrl").startsWith("file:"));

        String gif = image("gif").getPath();
        assertEquals(200, call("sendImgMsg {'type':0,'target':'u2','path':'" + gif + "'}").getIntValue("code"));
        assertEquals("[动态表情]", call("getMessage {'type':0,'target':'u2','before':true,'count':1}").getJSONArray("data").getJSONObject(0).getString("content"));
        File text = File.createTempFile("text", ".png");
        Files.write(text.toPath(), "not an image".getBytes());
        assertEquals(201, call("sendImgMsg {'type':0,'target':'u2','path':'" + text + "'}").getIntValue("code"));
        assertEquals(201, call("sendImgMsg {'type':0,'target':'u2'}").getIntValue("code"));

        assertEquals(201, call("sendAudioFile {'type':0,'target':'u2','path':'/no/such.amr','duration':3}").getIntValue("code"));
        assertEquals(200, call("sendAudioFile {'type':0,'target':'u2','path':'" + text + "','duration':3}").getIntValue("code"));
        assertEquals("3", call("getMessage {'type':0,'target':'u2','before':true,'count':1}").getJSONArray("data").getJSONObject(0).getJSONObject("payload").getString("content"));

        RuntimeEnvironment.getApplication().getSharedPreferences("sticker", Context.MODE_PRIVATE).edit().putString(gif, "https://stickers/1.gif").commit();
        assertEquals(200, call("sendStickerMsg {'type':1,'target':'g1','path':'" + gif + "'}").getIntValue("code"));
        assertEquals("https://stickers/1.gif", call("getMessage {'type':1,'target':'g1','before':true,'count':1}").getJSONArray("data").getJSONObject(0).getJSONObject("payload").getString("remoteMediaUrl"));

        List<JSONObject> upload = of("uploadMediaFile", host.call("uploadMediaFile {'type':4,'path':'" + text + "'}"));
        assertEquals(Arrays.asList(202, 200), codes(upload));
        String url = upload.get(1).getJSONObject("data").getString("url");
        assertEquals("not an image", new String(Files.readAllBytes(new File(new java.net.URI(url)).toPath())));
        assertEquals(201, call("uploadMediaFile {'path':'/no/such/file'}").getIntValue("code"));
    }

    @Test
    public void myInfoChangesReachTheUserInfoListener() throws Exception {
        assertEquals(201, call("getUserInfo {}").getIntValue("code"));
        assertEquals(200, call("addUserInfoUpdateListener").getIntValue("code"));
        assertEquals(201, call("addUserInfoUpdateListener").getIntValue("code"));
        connect("u4");
        List<String> replies = host.call("ModifyMyInfo [{'key':0,'value':'小赵'},{'key':2,'value':'1'}]");
        assertEquals(200, of("ModifyMyInfo", replies).get(0).getIntValue("code"));
        assertEquals("小赵", of("addUserInfoUpdateListener", replies).get(0).getJSONObject("data").getJSONObject("userInfo").getString("displayName"));
        JSONObject info = call("getUserInfo {'userId':'u4'}").getJSONObject("data");
        assertEquals(Arrays.asList("小赵", 1), Arrays.asList(info.getString("displayName"), info.getInteger("gender")));

        assertEquals(200, call("removeUserInfoUpdateListener").getIntValue("code"));
        host.call("disconnect {}");
        replies = host.call("ModifyMyInfo [{'key':0,'value':'x'}]");
        assertEquals(Arrays.asList(201), codes(of("ModifyMyInfo", replies)));
        assertTrue(of("addUserInfoUpdateListener", replies).isEmpty());
    }
}
