package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AppUtils2 {
    /**
     * Joins all lines with their line breaks removed, using the platform default charset. A read
     * error returns what was read so far, and the stream is always closed.
     */
    public static String readStream(InputStream is) {
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Nothing is shown for an Activity that is finishing. Any other context always gets the
     * dialog.
     */
    public static void showAlert(Context activity, String title, String msg, int iconId) {
        if (activity instanceof Activity) {
            if (activity != null && ((Activity) activity).isFinishing()) {
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void noOp(String value, String query) {
    }

    /**
     * Starts chmod as a separate process and neither waits for it nor reads its exit status.
     */
    public static void chmodFile(String permission, String path) {
        try {
            Runtime.getRuntime().exec("chmod " + permission + " " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is always non-cancelable, whatever value cancelable has.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Splits str on the regex token into key=value pairs. Each value is everything after the first
     * '=', so "x=1&y=a=b" with "&" gives x="1" and y="a=b". A pair without '=' throws, which ends
     * parsing and returns the pairs already added.
     */
    public static JSONObject parseParams(String str, String token) {
        JSONObject obj = new JSONObject();
        try {
            String[] pairs = str.split(token);
            for (int i = 0; i < pairs.length; i++) {
                String[] tmp = pairs[i].split("=");
                obj.put(tmp[0], pairs[i].substring(tmp[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
