// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, not served). No Firebase
// server: the token is a random UUID. Callers reach this through getInstance() with no Context,
// and the stand-in has no other way to a Context, so the token is kept in memory only: one token
// per process (not persisted across restarts, unlike the real one-per-install id).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private final String mToken = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = mToken;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
