// Stand-in for Play services' GoogleApi: doBestEffortWrite builds a client through the Api's
// builder, connects it, runs the call once connected and completes the returned task, with an
// exception on failure.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleApi<O> {
    private final Context context;
    private final Api<O> api;
    private final O options;

    protected GoogleApi(Context context, Api<O> api, O options, GoogleApi.Settings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
    }

    protected final <T> Task<T> doBestEffortWrite(TaskApiCall call) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        BaseGmsClient[] client = new BaseGmsClient[1];
        client[0] = api.clientBuilder.buildClient(context, Looper.getMainLooper(), new ClientSettings(), options,
                () -> {
                    try {
                        call.doExecute(client[0], source);
                    } catch (RemoteException | RuntimeException ex) {
                        source.setException(ex);
                    }
                    client[0].disconnect();
                },
                () -> {
                    source.setException(new IllegalStateException(api.name + " is not available"));
                    client[0].disconnect();
                });
        client[0].connect();
        return source.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();

        private Settings() {
        }
    }
}
