package obnoro.mp3player.Exit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/**
 * The README's start command: the stand-in server with the shipped catalog at the address that
 * exit.server names, and the exit screen opened against it in Robolectric. Prints each tab's rows
 * and saves a picture of each tab as target/tab-N.png. The plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
public class ExitStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.shipped(new URI(System.getProperty("exit.server")).getPort());
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();

        for (int position = 0; position < 5; position++) {
            final ListView list = ExitActivityTest.tab(activity, position);
            ExitActivityTest.waitFor(() -> list.getAdapter() != null);
            // Picasso hands the images back on Robolectric's clock.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            System.out.println("== " + activity.getString(activity.titles[position]));
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                String texts = texts(list.getAdapter().getView(row, null, list));
                if (!texts.isEmpty()) {
                    System.out.println(row + ":" + texts);
                }
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/tab-" + position + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server.stop();
    }

    /** The texts of a shown row, each after a space. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " " + ((TextView) view).getText();
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
