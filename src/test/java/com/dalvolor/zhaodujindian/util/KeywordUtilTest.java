package com.dalvolor.zhaodujindian.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeywordUtilTest {

    /** "start-end" of every coloured stretch, in order. */
    private static String marked(String text, String keyword) {
        SpannableString s = KeywordUtil.matcherSearchTitle(Color.BLUE, text, keyword);
        StringBuilder out = new StringBuilder();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.BLUE, span.getForegroundColor());
            out.append(s.getSpanStart(span)).append('-').append(s.getSpanEnd(span)).append(' ');
        }
        assertEquals(text, s.toString());
        return out.toString().trim();
    }

    /** As the search results use it on titles, authors and summaries with the typed keyword. */
    @Test
    public void everyOccurrenceOfTheKeywordIsColouredAsTyped() {
        assertEquals("0-2 8-10 16-18", marked("春风又绿江南岸，春风不度玉门关。春风", "春风"));
        assertEquals("", marked("床前明月光", "春风"));
        assertEquals("0-2 2-4", marked("aaaaa", "aa"));
        // Characters that mean something to a pattern are matched as they stand.
        assertEquals("3-6", marked("静夜思(李白)", "(李白"));
        assertEquals("2-4", marked("唐诗.*", ".*"));
    }
}
