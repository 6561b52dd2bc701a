// Stand-in for Facebook's Android SDK 3 (not served here): runs a Graph request, answering on the
// main thread.
package com.facebook;

public class RequestAsyncTask {
    private final Request mRequest;

    public RequestAsyncTask(Request request) {
        mRequest = request;
    }

    public RequestAsyncTask execute() {
        Session.post(new Runnable() {
            @Override
            public void run() {
                mRequest.run();
            }
        });
        return this;
    }
}
