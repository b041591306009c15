/*
 * Runs Runnables on one shared scheduled thread pool, either once after a delay (execute) or
 * repeatedly with a fixed delay (schedule). Each runnable is wrapped in SafeRunnable, which logs
 * anything the wrapped code throws. The returned Task stops the job by clearing the wrapper's flag
 * and cancelling its future.
 */
package com.lordatro.android.common;

import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecuteSupport {
    /**
     * Static, so every ExecuteSupport instance shares these two threads.
     */
    private static final ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(2);

    public Task execute(Runnable pRunnable, long pTime, TimeUnit pUnit) {
        return scheduleOrExecute(pRunnable, pTime, pUnit, true);
    }

    public Task schedule(Runnable pRunnable, long pTime, TimeUnit pUnit) {
        return scheduleOrExecute(pRunnable, pTime, pUnit, false);
    }

    private Task scheduleOrExecute(Runnable pRunnable, long pTime, TimeUnit pUnit, boolean pExecute) {
        final SafeRunnable safeRunnable = new SafeRunnable(pRunnable);
        // With pExecute true the runnable runs once after pTime. Otherwise it runs at once and
        // then pTime after each run ends.
        final ScheduledFuture<?> scheduledFuture = pExecute ? mExecutorService.schedule(safeRunnable, pTime, pUnit) : mExecutorService.scheduleWithFixedDelay(safeRunnable, 0, pTime, pUnit);
        return new Task() {
            @Override
            public void stop() {
                // Once the flag is cleared, a run that still starts throws. A periodic
                // ScheduledExecutorService task stops repeating after a run throws.
                safeRunnable.mIsRunning = false;
                scheduledFuture.cancel(true);
            }
        };
    }

    private class SafeRunnable implements Runnable {
        private boolean mIsRunning = true;
        private Runnable mWrapped;

        private SafeRunnable(final Runnable pWrapped) {
            mWrapped = pWrapped;
        }


        @Override
        public void run() {
            if (!mIsRunning) {
                throw new IllegalStateException("Activity is not running. The runnable will be stopped");
            }
            try {
                mWrapped.run();
            } catch (Throwable e) {
                Log.e("RefreshSupport", "runImpl threw exception", e);
            }
        }
    }


    public interface Task {
        void stop();
    }
}
