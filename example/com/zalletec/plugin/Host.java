/*
 * Builds a Robolectric activity as the uni-app page, attaches a WFCModule to it through a
 * UniSDKInstance, and replays a calls file one line at a time. call looks up every public
 * @UniJSMethod whose name is the line's first word and invokes it with the parsed JSON and a
 * printing callback. settle then drains the SDK work handler and the main looper, and launches
 * each activity the page started. replies and screens grow across calls, so a test can read the
 * newest entries after any call.
 */
package com.zalletec.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.wildfirechat.remote.ChatManager;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The uni-app host's part for WFCModule, run under Robolectric (see README): a page, the module
 * over it, and each line of the calls file (-Dcalls), `<method> <json>`, dispatched to the
 * module's @UniJSMethod of that name. Every reply is printed as `<method> -> <reply>`, and every
 * screen a call starts is launched and printed with its extras.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    /**
     * Every printed reply, in order. call returns only the slice added while it ran.
     */
    public final List<String> replies = new ArrayList<>();
    /**
     * Activities launched by settle, in launch order; tests take the last one as the screen a call
     * opened.
     */
    public final List<Activity> screens = new ArrayList<>();
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final WFCModule module = new WFCModule();

    public Host() {
        // Both instance fields point at the same UniSDKInstance, so module code that reads either
        // one reaches the page.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.mWXSDKInstance = module.mUniSDKInstance;
    }

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            call(line);
        }
    }

    /**
     * Dispatches one line of a calls file and gives the replies printed meanwhile.
     */
    public List<String> call(String line) throws Exception {
        int printed = replies.size();
        // A split limit of 2 keeps the JSON after the method name whole, spaces included.
        String[] words = line.trim().split("\\s+", 2);
        // Blank lines and lines starting with # run nothing and give an empty list.
        if (words[0].isEmpty() || words[0].startsWith("#")) return new ArrayList<>();
        boolean found = false;
        // Every overload with a matching name runs against the same line.
        for (Method method : WFCModule.class.getMethods()) {
            if (method.getName().equals(words[0]) && method.isAnnotationPresent(UniJSMethod.class)) {
                found = true;
                Object[] args = new Object[method.getParameterCount()];
                // A two-parameter method gets the parsed JSON first, or {} when the line has no
                // argument. For example, "connect {'userId':'u1'}" gives [that object, callback].
                if (args.length == 2) args[0] = JSON.parse(words.length > 1 ? words[1] : "{}");
                // Any method with parameters gets the callback last, so a one-parameter method
                // receives only the callback.
                if (args.length > 0) args[args.length - 1] = callback(words[0]);
                method.invoke(module, args);
            }
        }
        if (!found) print(words[0] + " -> no such method");
        settle();
        return new ArrayList<>(replies.subList(printed, replies.size()));
    }

    private UniJSCallback callback(String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(method + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(method + " -> " + JSON.toJSONString(data));
            }
        };
    }

    /**
     * Synchronized so replies from callbacks on other threads are appended to replies one at a
     * time.
     */
    private synchronized void print(String reply) {
        replies.add(reply);
        System.out.println(reply);
    }

    /**
     * Lets the SDK's work looper and the main looper run what the call left them, then launches
     * the screens it started.
     */
    private void settle() throws Exception {
        // Three rounds, because work run on one looper can post more work to the other. Each round
        // waits for a marker posted to the work handler, which runs after everything queued before
        // it, and then idles the main looper.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ChatManager.Instance().getWorkHandler().post(done::countDown);
            done.await();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent;
        // Each started intent is printed with its extras as JSON and then actually launched, so
        // its screen exists for tests to inspect.
        while ((intent = shadowOf(page).getNextStartedActivity()) != null) {
            StringBuilder text = new StringBuilder("started " + intent.getComponent().getClassName());
            Bundle extras = intent.getExtras();
            // An intent with no extras prints just its class name.
            for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
                text.append(' ').append(key).append('=').append(JSON.toJSONString(extras.get(key)));
            }
            print(text.toString());
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(screen, intent).setup().get());
        }
    }
}
