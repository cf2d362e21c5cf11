package android.support.v4.b;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

@Deprecated
public final class c {
    @Deprecated
    public static Executor a() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
