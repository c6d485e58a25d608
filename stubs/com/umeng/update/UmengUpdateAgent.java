// Stand-in for the Umeng update agent (UmengUpdateAgent): asks the config server's stand-in (system property
// launcher.server.host, default 127.0.0.1:8080) for the newest version, update/version.txt, and shows a plain dialog.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class UmengUpdateAgent {

    /**
     * On a worker thread, reads {"version_code":N,"version":NAME} from the server; the listener hears on
     * the main thread 0 with the response when N is newer than the app's version code, 1 when not, and 3 (the
     * agent's time-out status) when there is no answer.
     */
    public static void update(final Context context, final UmengUpdateListener listener) {
        final String url = "http://" + System.getProperty("launcher.server.host", "127.0.0.1:8080") + "/update/version.txt";
        new Thread("update-check") {
            @Override
            public void run() {
                // Never yields 2, the SDK's status for no Wi-Fi.
                int status = 3;
                UpdateResponse response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try (InputStream in = conn.getInputStream()) {
                        JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                        int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        status = json.getInt("version_code") > own ? 0 : 1;
                        if (status == 0) {
                            response = new UpdateResponse();
                            response.version = json.getString("version");
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    status = 3;
                }
                final int answer = status;
                final UpdateResponse found = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateReturned(answer, found);
                    }
                });
            }
        }.start();
    }

    /** Names the newer version. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        // Only names the version and downloads nothing, unlike the SDK's dialog, which offers to
        // fetch the update.
        new AlertDialog.Builder(context).setTitle("Update")
                .setMessage("Version " + response.version + " is available.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
