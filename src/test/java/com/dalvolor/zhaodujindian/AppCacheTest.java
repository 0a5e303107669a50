package com.dalvolor.zhaodujindian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** App keeps the login and, per user, the drafts, the offline list and the background music. */
public class AppCacheTest extends AppTestCase {

    private static TokenModel user(String id) {
        TokenModel token = new TokenModel();
        token.setUser_id(id);
        token.setAccess_token("token-" + id);
        return token;
    }

    private static AritceNoteModel draft(String attachment) {
        AritceNoteModel note = new AritceNoteModel();
        note.setNote_attachment(attachment);
        return note;
    }

    private static List<String> drafts(App app) {
        List<String> out = new ArrayList<>();
        for (AritceNoteModel note : app.noteRecords) out.add(note.getNote_attachment());
        return out;
    }

    /** The process starts again: a new App is created on the same files. */
    private static App restart() throws Exception {
        App fresh = new App();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, app().getBaseContext());
        fresh.onCreate();
        return fresh;
    }

    @Test
    public void eachUsersDraftsOfflineListAndMusicStayApartAndSurviveARestart() throws Exception {
        App app = app();
        app.setToken(user("41"));
        app.addNoteRecord(draft("/rec/a1.amr"));
        app.addNoteRecord(draft("/rec/a2.amr"));
        DownloadResourceModel grade = new DownloadResourceModel();
        grade.setNj_name("一年级");
        app.setOfflineResources(new ArrayList<>(Arrays.asList(grade)));
        app.setBackgroundMusic("2");

        // Another user starts with nothing of the first one's.
        app.setToken(user("42"));
        assertEquals(Arrays.asList(), drafts(app));
        assertTrue(app.offlineResources.isEmpty());
        assertEquals("0", app.backgroundMusic);
        app.addNoteRecord(draft("/rec/b1.amr"));

        // Back to the first: a draft is removed by its recording, whichever object names it.
        app.setToken(user("41"));
        app.removeNoteRecord(draft("/rec/a1.amr"));
        assertEquals(Arrays.asList("/rec/a2.amr"), drafts(app));

        App again = restart();
        assertEquals("token-41", again.getToken().getAccess_token());
        assertEquals(Arrays.asList("/rec/a2.amr"), drafts(again));
        assertEquals("一年级", again.offlineResources.get(0).getNj_name());
        assertEquals("2", again.backgroundMusic);
        again.setToken(user("42"));
        assertEquals(Arrays.asList("/rec/b1.amr"), drafts(again));
        assertEquals("0", again.backgroundMusic);

        // Logging out leaves no user's data showing, and a restart stays logged out.
        again.setToken(null);
        assertEquals(Arrays.asList(), drafts(again));
        assertTrue(again.offlineResources.isEmpty());
        assertNull(restart().getToken().getAccess_token());
    }
}
