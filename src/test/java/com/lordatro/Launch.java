package com.lordatro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in content server, stores the favourite team
 * -Dteam=... if given, launches the app's launcher
 * activity, or the one given by -Dactivity=..., as am start would, types -Dtype=... into its first text
 * field, and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The content server starts before a team is picked or an activity launched, and
        // stopServer at the end shuts it down again.
        AndroidSystem system = new AndroidSystem().serve();
        if (System.getProperty("team") != null) {
            system.pickTeam(System.getProperty("team"));
        }
        // With no -Dactivity the launcher activity starts. The name is paired with system.app, so
        // it must be a class inside the app.
        String name = System.getProperty("activity", "com.lordatro.news.module.bootstrap.BootstrapActivity");
        Activity activity = system.start(new Intent().setClassName(system.app, name));
        if (System.getProperty("type") != null) {
            // Types into the first text field, as a user would.
            EditText field = AndroidSystem.first(activity.getWindow().getDecorView(), EditText.class);
            field.requestFocus();
            field.append(System.getProperty("type"));
            // Typing can move the app to another screen, so the activity reported below is
            // whichever one is on top after settling.
            activity = system.settle();
        }
        System.out.println("Content server: " + system.base());
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        for (String text : system.screen()) {
            System.out.println("  " + text);
        }
        for (Intent intent : system.outside) {
            System.out.println("Sent outside the app: " + intent);
        }
        // The file is named after the activity's simple class name, so ending on the same screen
        // again overwrites the earlier screenshot.
        File png = system.screenshot(new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        system.stopServer();
    }
}
