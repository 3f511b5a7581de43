// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, not served). No Firebase
// server: the id is a random UUID made once per install and kept in the app's preferences. The
// real SDK gets the app context from its start-up provider; this one asks the process for it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            String id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("id", id).apply();
            }
            final String token = id;
            return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
