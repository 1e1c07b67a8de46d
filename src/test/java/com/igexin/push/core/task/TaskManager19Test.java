package com.igexin.push.core.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class TaskManager19Test {
    @Test
    public void executeSubmitsTheTaskDataAndValueUnderTheFlagsCode() throws Exception {
        for (boolean useHigherCode : new boolean[]{true, false}) {
            TaskManager$19 task = new TaskManager$19(TaskManager.getInstance(), useHigherCode, "值 value");
            task.taskData = "data";
            task.execute();
            TaskManager.Request request = TaskManager.poll();
            assertEquals(useHigherCode ? 50 : 49, request.code);
            assertEquals("data", request.data);
            assertArrayEquals("值 value".getBytes(StandardCharsets.UTF_8), request.payload);
        }
        assertNull(TaskManager.poll());
    }
}
