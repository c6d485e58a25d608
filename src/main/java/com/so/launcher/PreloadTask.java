/*
 * AsyncTask that runs one PreloadRequest: its backgroundCallback runs on the worker thread and its
 * postCallback on the main thread, each given this task and the request.
 */
package com.so.launcher;

import android.os.AsyncTask;

final class PreloadTask extends AsyncTask {
    protected Object doInBackground(Object aobj[])
    {
        PreloadRequest requests[] = (PreloadRequest[]) aobj;
        PreloadRequest request;
        // Only a one-element array runs the background callback; any other length skips it and
        // returns null as the result.
        if(requests.length != 1)
            request = null;
        else
        {
            requests[0].backgroundCallback.handle(this, requests[0]);
            request = requests[0];
        }
        return request;
    }

    protected void onPostExecute(Object obj)
    {
        PreloadRequest request = (PreloadRequest)obj;
        request.postCallback.handle(this, request);
    }

    PreloadTask(int i, int j) {
        first = i;
        done = 0;
        last = j;
    }

    int first;
    int done;
    int last;
}
