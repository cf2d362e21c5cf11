package com.valtaren.weekyplanner;

import android.content.Context;
import android.content.Intent;

import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: mvn -q test -Dtest=StartApp -Devent="Title@HH:MM".
 * Not part of the normal test run. Stores the given event today, launches MainActivity through the
 * manifest's launcher intent, writes target/screens/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Screens.hostSetup();
        Context context = RuntimeEnvironment.getApplication();
        String event = System.getProperty("event", "");
        if (event.contains("@")) {
            String[] parts = event.split("@");
            String[] hm = parts[1].split(":");
            int start = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            int today = AppUtils.daysSince1973(Calendar.getInstance());
            ((AppClass) context).getEventDataSource().insert(new Elemento(parts[0], today, start, today, start + 60,
                    "", 0xff3f51b5, "", "", "false", "", "", "", 0, 0, -1, -1, 0));
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> main = Class.forName(launcher.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(main.asSubclass(MainActivity.class), launcher).setup().get();
        Screens.settle();
        System.out.println("screen: " + Screens.shot(activity, "start").getAbsolutePath());
        System.out.println("texts: " + Screens.texts(activity.getWindow().getDecorView()));
    }
}
