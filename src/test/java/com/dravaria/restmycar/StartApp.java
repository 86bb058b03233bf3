/*
 * Starts the app the way a launcher would, against a local parking server, then prints the action
 * bar title and the text of each visible list row, and saves a PNG of the window. The server is
 * started before the activity so the app can reach it during setup. The activity and its services
 * run next, and the output is read only after that. The server is stopped in the finally block, so
 * it also stops when any step throws.
 */
package com.dravaria.restmycar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.dravaria.restmycar.server.ParkingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app as Android would and shows what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ParkingServer server = AppHost.startServer();
        try {
            // The activity class comes from the package's launch intent, so the test starts
            // whichever activity the manifest marks as the launcher.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            AppHost.runServices();

            View decor = activity.getWindow().getDecorView();
            System.out.println("Title: " + ((BaseActivity) activity).getSupportActionBar().getTitle());
            ListView list = AppHost.findList(decor.findViewById(R.id.content_frame));
            // findList may give null when the content frame holds no list; the null check in the
            // condition then prints no rows.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                System.out.println("  " + AppHost.texts(list.getChildAt(i)).trim());
            }

            File png = new File("target/screens/start.png");
            // Creates target/screens if it is missing, because FileOutputStream does not create
            // parent directories.
            png.getParentFile().mkdirs();
            // The bitmap takes the decor view's laid-out size, and drawing into it yields real
            // pixels because the class runs in NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

}
