/*
 * Implements an app password lock. checkPassword compares the value stored under "password" with
 * AppUtils.sha1 of the typed text. In-memory flags on the AppClass application object record
 * whether the app is locked and whether the password has been entered this session. Activities
 * call enforceLock when shown: it finishes a non-main activity while locked, or opens PasswordGet
 * until unlockWithPassword succeeds, then records the activity's simple class name under
 * "lastStart". resetLockOnLaunch clears the entered flag again when the current activity matches
 * that recorded name.
 */
package com.valtaren.weekyplanner.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.valtaren.weekyplanner.AppClass;
import com.valtaren.weekyplanner.PasswordGet;
import com.valtaren.weekyplanner.R;

public class PasswordUtility {
    public static void setLocked(Context context, Boolean locked) {
        getAppClass(context).setLocked(locked.booleanValue());
    }

    public static void savePassword(Context ctx,String password){
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("password",password).commit();
        // Removing "passwordnotused" makes isPasswordNotUsed report true, its default, until the
        // next successful unlock stores false.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("passwordnotused").commit();
    }

    public static boolean isPasswordNotUsed(Context ctx){
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("passwordnotused",true);
    }

    public static void clearPassword(Context ctx){
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("password").commit();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("passwordnotused").commit();
    }

    public static boolean checkPassword(Context ctx,String password){
        boolean valid=false;
        String saved=PreferenceManager.getDefaultSharedPreferences(ctx).getString("password","");

        try
        {
            // Any exception while hashing or comparing leaves valid false, so it counts as a wrong
            // password.
            if(saved.contentEquals(AppUtils.sha1(password)))
                valid=true;
        }
        catch(Exception e)
        {
        }
        return valid;
    }



    public static void noop(Context context) {
        // Nothing to do
    }

    public static boolean unlockWithPassword(Context ctx,String password){
        boolean passwordChecked = checkPassword(ctx,password);

        if(passwordChecked == true)
        {
            // A successful check stores passwordnotused as false and marks the app unlocked and
            // the password entered, so later enforceLock calls skip the prompt.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("passwordnotused",false).commit();
            getAppClass(ctx).setLocked(false);
            getAppClass(ctx).setPasswordEntered(true);
        }
        return passwordChecked;
    }

    public static void enforceLock(Context context) {

        // The test is on the activity's simple class name. A non-main activity is finished while
        // locked, the prompt is shown while no password has been entered, and otherwise the
        // entered flag is set again. In every branch the activity is then recorded as the last
        // start.
        if(!context.getClass().getSimpleName().contentEquals("MainActivity") && getAppClass(context).isLocked())
            ((Activity) context).finish();
        else if(getAppClass(context).isPasswordEntered()==false)
            promptPassword(context);
        else
            getAppClass(context).setPasswordEntered(true);

        saveLastStart(context);

    }

    
    public static boolean isLocked(Context context)
    {
        return getAppClass(context).isLocked();
    }



    public static void unlock(Context context) {
        getAppClass(context).setPasswordEntered(true);
    }

    public static void resetLockOnLaunch(Context context)
    {
        // With no "lastStart" saved, the default is the current class name, so this also counts as
        // a match and clears the entered flag.
        if(isLastStartActivity(context))
            getAppClass(context).setPasswordEntered(false);
    }


    private static AppClass getAppClass(Context context) {
        return ((AppClass)context.getApplicationContext());
    }

    public static boolean isPasswordEnabled(Context ctx){
        Boolean pw = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("password_activate",false);
        String password=PreferenceManager.getDefaultSharedPreferences(ctx).getString("password","");
        // Password protection counts as enabled only when the "password_activate" switch is on and
        // a non-empty password is stored; promptPassword uses the same test before opening
        // PasswordGet.
        if(pw && password.length()>0){
            return true;
        }else{
            return false;
        }
    }

    public static void promptPassword(Context ctx){
        Boolean pw = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("password_activate",false);
        String password=PreferenceManager.getDefaultSharedPreferences(ctx).getString("password","");
        if(pw && password.length()>0){
            Intent passwordIntent = new Intent(ctx, PasswordGet.class);
            ctx.startActivity(passwordIntent);
            ((Activity)ctx).overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
        }
    }
    public static boolean isLastStartActivity(Context ctx){
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("lastStart", ctx.getClass().getSimpleName().toString()).contentEquals(ctx.getClass().getSimpleName().toString());
    }

    public static void saveLastStart(Context ctx){
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("lastStart", ctx.getClass().getSimpleName().toString()).commit();

    }

}
