package com.zentevio.frases_celebres;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, from the launcher activity of the manifest, and prints the rows
 * of its first screen. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** Resolves the MAIN/LAUNCHER intent of this package and starts that activity. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        ListView list = activity.findViewById(R.id.miLista);
        System.out.println(activity.getClass().getSimpleName() + " - " + activity.getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println(i + ": " + list.getAdapter().getItem(i));
    }
}
