/*
 * Launches the app from its launcher intent under native graphics and follows screens that finish
 * at once until one stays, checking which activity a fresh install and a stored login reach. Every
 * screen reached goes through show, which draws its decor view into a PNG named after the activity
 * class and prints the path. The guide test pages to the last ViewPager page before tapping OK.
 * The home test stores a token and clears the first_install flag before launch.
 */
package com.dalvolor.zhaodujindian;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvolor.zhaodujindian.ui.activity.GuideActivity;
import com.dalvolor.zhaodujindian.ui.activity.LoginActivity;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the launcher activity routes to the screen that shows, whose class is
 * printed and whose picture is saved under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallShowsTheGuideWhoseLastPageLeadsToLogin() throws Exception {
        Activity guide = show(settle(launch()));
        assertEquals(GuideActivity.class, guide.getClass());

        ViewPager pages = (ViewPager) guide.findViewById(R.id.id_page);
        // Jumps straight to the final page by adapter count, e.g. with 3 pages the current item
        // becomes 2.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idle();
        click(guide, R.id.id_ok);
        Activity login = show(settle(next(guide)));
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void aStoredLoginGoesStraightHome() throws Exception {
        // Both the stored token and the cleared first_install flag must be in place before launch,
        // or settle stops at the guide or the login screen instead of MainActivity.
        login("13800000000", "123456");
        guideSeen();
        Activity home = show(settle(launch()));
        assertEquals(MainActivity.class, home.getClass());
    }

    /** The guide has been seen once. */
    private static void guideSeen() {
        com.dalvolor.zhaodujindian.util.PreferenceUtils.setPrefBoolean(app(), "first_install", false);
    }

    private static Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        idle();
        // Math.max keeps the bitmap at least 1x1, because createBitmap throws on a zero width or
        // height if the decor view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the output folder; mkdirs leaves an existing
        // folder alone.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        return activity;
    }
}
