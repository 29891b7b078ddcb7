/*
 * Starts the app from its splash activity in Robolectric and follows each screen to the one it
 * starts, until a screen starts none. It then prints the backend replacement's address, the class
 * of the last screen reached and the path of a PNG drawn from that screen. Native graphics mode is
 * used so that drawing the view hierarchy produces real pixels in the bitmap.
 */
package com.cmcc.childweightmanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cmcc.childweightmanagement.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher activity run in Robolectric, the app's host here, against the backend
 * replacement. Run by the README's start command; not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + server.url());
        Activity screen = launch(SplashActivity.class, null);
        // The splash screen gets a second before its next screen is followed.
        wait(Duration.ofSeconds(1));
        Activity next;
        // The loop ends only when follow returns null, leaving screen at the last screen reached;
        // a chain of screens that keeps starting new ones would not end.
        while ((next = follow(screen)) != null) {
            screen = next;
        }
        System.out.println("screen reached: " + screen.getClass().getSimpleName());
        System.out.println("screenshot: " + screenshot(screen).getAbsolutePath());
    }

    /**
     * Measures and lays out the decor view at exactly 1080 by 1920, so it has that size even if
     * the window never laid it out. It draws the view into an ARGB_8888 bitmap of the same size
     * and writes it as PNG to target/screens/<SimpleName>.png. A later shot of the same activity
     * class overwrites the earlier one.
     */
    static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked; if the directory cannot be made, opening the output
        // stream throws instead.
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
