/*
 * Callback that hands a task's result of type V to its receiver.
 */
package com.lordatro.android.core.task;

public interface OnTaskCompleted<V> {
    public void onTaskCompleted(V result);
}
