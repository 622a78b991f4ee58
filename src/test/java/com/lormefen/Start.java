/*
 * The bus position is sent before the GPS fix, and the wait ends only when the marker named 3号车
 * exists and has a position. Each tab is then clicked and saved in turn, and the server's log is
 * printed last.
 */
package com.lormefen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, `mvn -B test -Dtest=Start`: MainActivity under Robolectric with the stand-in server (Host
 * launches both and does the host's part); one GPS fix, the buses run, a PNG of each tab goes to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {

    @Test
    public void start() throws Exception {
        // a bus's tracker reports its position
        backend("action=upBusLoc&bid=3&longitude=113.9425&latitude=22.5300&difference=-1");
        gpsFix(22.5310, 113.9350);
        waitFor(() -> marker("3号车") != null && marker("3号车").getPosition() != null);
        save(main, "tab-map");
        click(main.findViewById(R.id.re_find));
        save(main, "tab-find");
        click(main.findViewById(R.id.re_my));
        save(main, "tab-my");
        System.out.println(serverLog());
    }

    /**
     * Draws the window's decor view into a bitmap of the same size; the NATIVE graphics mode set
     * on the class is what makes the drawing produce real pixels. PNG is lossless, so the quality
     * value 100 is ignored, and FileOutputStream throws if target/ does not exist.
     */
    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
