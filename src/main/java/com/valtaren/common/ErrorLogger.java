package com.valtaren.common;

import android.content.Context;
import android.util.Log;

public class ErrorLogger {
    public static void log(Context context, String where, String what, String detail) {
        try {
            String app = context == null ? "" : context.getPackageName() + " ";
            Log.e("ErrorLogger", app + where + " - " + what + ": " + detail);
        } catch (Throwable t) {
            // logging must never throw
        }
    }
}
