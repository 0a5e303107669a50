package com.dalvolor.zhaodujindian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    /** Keys as App and the search screens use them; a value put again replaces the longer old one. */
    @Test
    public void stringsAndObjectsComeBackFromTheAppsOwnFolder() {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context, "/ACache");
        cache.put("dodo_hot_key_word", "[\"静夜思\",\"春晓\",\"望庐山瀑布\"]");
        cache.put("dodo_hot_key_word", "[\"静夜思\"]");
        cache.put("dodo_user_record7", new ArrayList<>(Arrays.asList("a.mp3", "b.mp3", "c.mp3")));
        cache.put("dodo_user_record7", new ArrayList<>(Arrays.asList("d.mp3")));

        assertEquals("[\"静夜思\"]", ACache.get(context, "/ACache").getAsString("dodo_hot_key_word"));
        assertEquals(Arrays.asList("d.mp3"), cache.getAsObject("dodo_user_record7"));
        assertNull(cache.getAsString("dodo_user_record8"));
        assertNull(cache.getAsObject("dodo_user_record8"));

        // One file per key, in the named folder under the app's cache dir; another folder is apart.
        assertTrue(new File(context.getCacheDir(), "ACache/dodo_hot_key_word").isFile());
        assertTrue(new File(context.getCacheDir(), "ACache/dodo_user_record7").isFile());
        assertNull(ACache.get(context, "other").getAsString("dodo_hot_key_word"));
    }
}
