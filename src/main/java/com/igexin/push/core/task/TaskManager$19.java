/*
 * Submits the encoded string together with this task's own task data under one of two codes,
 * chosen by a flag that is fixed when the task is built.
 */
package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;

public final class TaskManager$19 extends BaseTask {
    final TaskManager manager;
    final boolean useHigherCode;
    /**
     * Encoded only when execute runs, not when the task is constructed.
     */
    final String value;

    public TaskManager$19(TaskManager manager, boolean useHigherCode, String value) {
        this.manager = manager;
        this.useHigherCode = useHigherCode;
        this.value = value;
    }

    @Override
    public final void execute() throws Exception {
        // Code 50 when the flag is set, otherwise 49
        TaskManager.submit(this.taskData, this.useHigherCode ? 50 : 49, TaskManager.encode(value));
    }
}
