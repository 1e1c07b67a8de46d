package com.igexin.push.core.task;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the push SDK's task manager. The push connection and its server can't be had, so a
 * submitted request waits in a queue, where the connection (or a caller) reads it with poll().
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    private static final Queue<Request> requests = new ConcurrentLinkedQueue<>();

    public static class Request {
        public final Object data;
        public final int code;
        public final byte[] payload;

        Request(Object data, int code, byte[] payload) {
            this.data = data;
            this.code = code;
            this.payload = payload;
        }
    }

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * The bytes of the value as they go on the wire.
     */
    public static byte[] encode(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static void submit(Object data, int code, byte[] payload) {
        requests.add(new Request(data, code, payload));
    }

    /**
     * The oldest request not yet read, or null.
     */
    public static Request poll() {
        return requests.poll();
    }
}
