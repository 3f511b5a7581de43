/*
 * Records how a RequestManager request ended, as an outcome string plus the parsed data or error,
 * while still running the parent's error handlers. await returns early once an outcome is set.
 * Otherwise it gives up after about five seconds and leaves outcome null.
 */
package com.obtetix.lib.kika.request;

import android.os.Looper;

import java.io.IOException;

import retrofit2.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Keeps what a request ended in; await() runs the main looper until the answer has come.
 */
public class RecordingCallback<T> extends RequestManager.Callback<T> {
    public String outcome;
    public T data;
    public RequestManager.Error error;

    @Override
    public void success(Response<T> response, T data) {
        this.data = data;
        outcome = "success";
    }

    @Override
    public void clientError(Response<T> response, RequestManager.Error error, String errorMessage) {
        super.clientError(response, error, errorMessage);
        this.error = error;
        // The outcome carries the HTTP status and the server's message; for a 404 it reads client
        // error 404 followed by that message.
        outcome = "client error " + response.code() + ": " + errorMessage;
    }

    @Override
    public void serverError(Response<T> response, String errorMessage) {
        super.serverError(response, errorMessage);
        outcome = "server error " + response.code();
    }

    @Override
    public void networkError(IOException e) {
        super.networkError(e);
        outcome = "network error";
    }

    public RecordingCallback<T> await() throws InterruptedException {
        // Up to 1000 rounds of 5 ms bound the wait; sleeping lets the request progress off the
        // main thread, and idling delivers the callback posted back to it.
        for (int i = 0; i < 1000 && outcome == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }
}
