package com.dalvolor.zhaodujindian.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.dalvolor.multaskdownload.DownLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRulesTest {

    /** App picks up the download service's manager 50 ms after it starts (see AppTestCase). */
    @Before
    public void createDownloadService() {
        Robolectric.buildService(DownLoadService.class).create();
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** As the sign-up screens use it: 60 s in 1 s ticks on the "get code" button. */
    @Test
    public void countDownButtonShowsSecondsLeftStaysDisabledThenOffersAgain() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new SmsCountDownTimer(60000, 1000, button).start();
        pass(0);
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        // The code request's answer enables the button while the count still runs.
        button.setEnabled(true);
        pass(1000);
        assertEquals("59秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        pass(58000);
        assertEquals("1秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        pass(1000);
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    /** The players hand on percentages that can fall outside 0..100 (sounds under a second). */
    @Test
    public void roundProgressKeepsWithinZeroToHundredAndFillsClockwiseFromTheTop() {
        RoundProgressBar bar = new RoundProgressBar(RuntimeEnvironment.getApplication());
        bar.setProgress(-4);
        assertEquals(0, bar.getProgress());
        bar.setProgress(250);
        assertEquals(100, bar.getProgress());
        bar.setProgress(25);
        assertEquals(25, bar.getProgress());

        // At 25 the ring is coloured from 12 to 3 o'clock only.
        bar.layout(0, 0, 120, 120);
        assertEquals(Color.rgb(0xff, 0x8a, 0x00), ringPixel(bar, true));
        assertEquals(Color.LTGRAY, ringPixel(bar, false));
        // Above 100 the whole ring is coloured.
        bar.setProgress(400);
        assertEquals(Color.rgb(0xff, 0x8a, 0x00), ringPixel(bar, false));
    }

    /** The colour of the ring's middle at 45° above right (upperRight) or 45° below left. */
    private static int ringPixel(RoundProgressBar bar, boolean upperRight) {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Stroke 10 (120 / 12), ring radius 55 around (60, 60).
        int d = (int) Math.round(55 / Math.sqrt(2));
        return upperRight ? bitmap.getPixel(60 + d, 60 - d) : bitmap.getPixel(60 - d, 60 + d);
    }
}
