/*
 * Starts the server and MainActivity with no intent, then waits until the grid shows tiles or a
 * message appears. It prints the title, drawer entries, message and tile texts, then draws the
 * window into a bitmap and saves it as a PNG. It calls startServer rather than freshApp, so
 * singletons are not reset and the start-up refresh is not skipped.
 */
package com.dralemex.wikipaintings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralemex.wikipaintings.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the stand-in server, then MainActivity on it. Prints what the
 * screen shows and saves it to target/screen.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        System.out.println("Stand-in WikiArt server: " + Harness.startServer());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView grid = activity.findViewById(R.id.list_view);
        TextView message = activity.findViewById(R.id.message);
        // Either tiles or a message means the first load has ended, with data or with an error.
        Harness.waitFor("the most popular paintings", () -> grid.getChildCount() > 0 || message.length() > 0);

        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView drawer = activity.findViewById(R.id.drawer);
        // Only rows currently laid out as child views are printed, which can be fewer than the
        // adapter holds.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            System.out.println("Drawer: " + ((TextView) drawer.getChildAt(i).findViewById(R.id.title)).getText());
        }
        if (message.length() > 0) System.out.println("Message: " + message.getText());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            System.out.println("Tile: " + ((TextView) tile.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) tile.findViewById(R.id.subtitle)).getText());
        }

        // The pause gives background image loads time to finish; waitFor with a condition that is
        // always true then idles the main looper once, so their results reach the views before
        // drawing.
        Thread.sleep(500);
        Harness.waitFor("thumbnails", () -> true);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window's size, which comes from the configured screen qualifiers;
        // PNG is lossless, so the quality argument 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
