/*
 * Runs TaskManager$19 twice, with useHigherCode true and then false, passing the -Dvalue system
 * property (empty if unset). After each run it takes the next request from TaskManager.poll and
 * prints its code and data, with the payload decoded as UTF-8.
 */
package com.igexin.push.core.task;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * Runs TaskManager$19 with the flag set and clear and the value of -Dvalue, and prints the
 * request each run submitted (see README).
 */
public class PushExample {
    @Test
    public void run() throws Exception {
        for (boolean useHigherCode : new boolean[]{true, false}) {
            TaskManager$19 task = new TaskManager$19(TaskManager.getInstance(), useHigherCode, System.getProperty("value", ""));
            // taskData is set before execute and tagged with the flag, as push-task-true or
            // push-task-false.
            task.taskData = "push-task-" + useHigherCode;
            task.execute();
            TaskManager.Request request = TaskManager.poll();
            System.out.println("flag " + useHigherCode + " -> code " + request.code + ", data " + request.data
                    + ", payload " + new String(request.payload, StandardCharsets.UTF_8));
        }
    }
}
