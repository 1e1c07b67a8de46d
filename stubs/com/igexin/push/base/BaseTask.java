package com.igexin.push.base;

/**
 * Stand-in for the push SDK's task base class: a task holds its data and is run by execute().
 */
public abstract class BaseTask {
    public Object taskData;

    public abstract void execute() throws Exception;
}
