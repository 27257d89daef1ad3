/*
 * Renders the started screen for inspection rather than making assertions. It waits for server
 * replies, walks the view tree to print texts, and draws the decor view into a PNG.
 */
package org.zenvevex.neshan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.zenvevex.neshan.activities.MainActivity;

/**
 * The app's start (README): the API server stand-in, then MainActivity in Robolectric. Prints the
 * texts the screen shows and saves it as target/start.png. Left out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        useServer();
        MainActivity activity = startApp();
        // The sleep lets worker threads finish their requests; idle then runs the callbacks they
        // posted.
        Thread.sleep(1000);
        idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // NATIVE graphics mode makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, because FileOutputStream does not create directories.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so texts inside collapsed groups are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
