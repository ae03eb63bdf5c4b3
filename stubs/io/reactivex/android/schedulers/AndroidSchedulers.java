// Stand-in for RxAndroid's AndroidSchedulers: mainThread() runs work through the main Looper's queue.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    /** Runs work on the main thread, through the main Looper's queue (delays included). */
    public static Scheduler mainThread() {
        // Each call builds a new Scheduler, whereas RxAndroid's mainThread() returns one shared
        // instance.
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                return new MainThreadWorker();
            }
        };
    }

    private static final class MainThreadWorker extends Scheduler.Worker {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean disposed;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return Disposables.disposed();
            }
            // Unlike RxAndroid, no RxJavaPlugins schedule hook wraps the task.
            final Runnable task = () -> run.run();
            final Message message = Message.obtain(handler, task);
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delay));
            return Disposables.fromRunnable(() -> handler.removeCallbacks(task));
        }

        @Override
        public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
