package com.so.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.so.launcher.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an ad icon to its path, then sends the same icon update the on-disk case sends.
 * Arguments: icon path, title, row id, icon url, package, save info, slot key.
 */
final class AdIconDownloadTask extends AsyncTask<String, Void, String[]> {

    final Context context;

    AdIconDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected final String[] doInBackground(String... args) {
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(args[3]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File file = new File(args[0]);
            file.getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return args;
        } catch (Exception e) {
            new File(args[0]).delete();
            return null;
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }

    @Override
    protected final void onPostExecute(String[] args) {
        if (args == null) {
            return;
        }
        Intent intent = new Intent("com.so.launcher.updata_ad_icon_action");
        Bundle bundle = new Bundle();
        bundle.putInt("_id", Integer.parseInt(args[2]));
        bundle.putString("_icon_path", args[0]);
        bundle.putString("_title", args[1]);
        bundle.putString("save_info", args[5]);
        bundle.putString("intent_str", args[6]);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
