/*
 * Application singleton that holds the signed-in user's session state and mirrors it into an
 * ACache store. The access token is read first, and its user id then suffixes each per-user cache
 * key, so note recordings, offline resources and the background-music setting are stored
 * separately for each user. Each mutator updates the in-memory field and then writes the whole
 * value back to the cache. At startup it also starts DownLoadService and, after a short delay,
 * fetches and enables its download manager.
 */
package com.dalvolor.zhaodujindian;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.dalvolor.multaskdownload.DownLoadManager;
import com.dalvolor.multaskdownload.DownLoadService;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.util.ACache;
import com.dalvolor.zhaodujindian.util.CrashHandler;
import com.google.gson.Gson;

import java.util.ArrayList;

public class App extends MultiDexApplication {

    /**
     * Set in onCreate, as is appContext; both are null before the application object has been
     * created.
     */
    public static App instance;
    private static Context appContext;

    private ACache cache;
    private TokenModel token;
    public ArrayList<AritceNoteModel> noteRecords = new ArrayList();
    public ArrayList<DownloadResourceModel> offlineResources = new ArrayList<>();
    public String backgroundMusic = "0";

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Stays null until the delayed handler message posted from onCreate has been handled.
     */
    public DownLoadManager downloadService;
    public DownLoadManager getDownloadService() {
        return downloadService;
    }

    /**
     * Built with the default constructor while the application object is constructed, so it binds
     * to the main thread's looper and handleMessage runs on the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadService = DownLoadService.getDownLoadManager();
            downloadService.setEnabled(true);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        cache = ACache.get(appContext, "/ACache");
        CrashHandler.getInstance().init(this);
        // Must run before the init calls below, because each one builds its cache key from
        // token.getUser_id(); getToken leaves token non-null.
        getToken();
        initNoteRecords();
        initOfflineResources();
        initBackgroundMusic();
        appContext.startService(new Intent(appContext, DownLoadService.class));
        // The what value 1 is not inspected; any message triggers the manager lookup 50 ms after
        // the service start was requested.
        handler.sendEmptyMessageDelayed(1,50);
    }

    private void initBackgroundMusic() {
        backgroundMusic=getBackgroundMusic();
        // Only a missing entry is replaced, and the default "0" is stored so that later reads find
        // it.
        if(backgroundMusic == null){
            backgroundMusic = "0";
            cache.put("dodo_user_backgrand_music"+token.getUser_id(),backgroundMusic);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getBackgroundMusic(){
       return   cache.getAsString("dodo_user_backgrand_music"+token.getUser_id());
    }

    public void setBackgroundMusic(String backgroundMusic){
        this.backgroundMusic = backgroundMusic;
        cache.put("dodo_user_backgrand_music"+token.getUser_id(),backgroundMusic);
    }

    /**
     * A null result from the cache yields a new empty list, which is not written back here.
     */
    public ArrayList<AritceNoteModel> loadNoteRecords() {
        ArrayList<AritceNoteModel> records = (ArrayList<AritceNoteModel>) cache.getAsObject("dodo_user_record" + token.getUser_id());
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }
    /**
     * 初始化用户的笔记录音
     */
    public void initNoteRecords() {
        noteRecords = loadNoteRecords();
        if (noteRecords == null) {
            noteRecords = new ArrayList<>();
            cache.put("dodo_user_record" + token.getUser_id(), noteRecords);
        }
    }
    /**
     * Returns null when the cache yields nothing; initOfflineResources handles that case.
     */
    public ArrayList<DownloadResourceModel> loadOfflineResources() {
        return (ArrayList<DownloadResourceModel>) cache.getAsObject("dodo_user_offline" + token.getUser_id());
    }
    public void initOfflineResources(){
        offlineResources = loadOfflineResources();
        if(offlineResources == null) {
            offlineResources = new ArrayList<>();
            cache.put("dodo_user_offline" + token.getUser_id(), offlineResources);
        }
    }

    /**
     * The passed list becomes the in-memory list itself and is written under the current user's
     * key.
     */
    public void setOfflineResources(ArrayList<DownloadResourceModel> offlineResources){
        this.offlineResources = offlineResources;
        cache.put("dodo_user_offline" + token.getUser_id(), offlineResources);
    }

    /**
     * 添加一个笔记录音
     */
    public void addNoteRecord(AritceNoteModel record) {
        noteRecords.add(record);
        cache.put("dodo_user_record" + token.getUser_id(), noteRecords);
    }

    /**
     * 删除一个笔记录音
     */
    public void removeNoteRecord(AritceNoteModel record) {
        // Matches by attachment value, not by identity, and removes only the first match. The list
        // is written back even when nothing matched.
        for (int i = 0; i < noteRecords.size(); i++) {
            if (noteRecords.get(i).getNote_attachment().equals(record.getNote_attachment())) {
                noteRecords.remove(i);
                break;
            }
        }
        cache.put("dodo_user_record" + token.getUser_id(), noteRecords);
    }

    /**
     * Resolves the token once, first from the cached JSON and then from an empty TokenModel, so
     * the result is never null.
     */
    public TokenModel getToken() {
        if (token == null) {
            token = new Gson().fromJson(cache.getAsString("dodo_user_access_token"), TokenModel.class);
        }
        if (token == null) {
            token = new TokenModel();
        }
        return token;
    }

    /**
     * Also loads the lists and backgroundMusic stored under the new token's user id.
     */
    public void setToken(TokenModel token) {
        // A null argument becomes an empty TokenModel, so the key builders below still have a
        // non-null token.
        if (token == null) {
            token = new TokenModel();
        }
        // A failed cache write is ignored; the in-memory token and the per-user data are still
        // switched below.
        try {
            cache.put("dodo_user_access_token", new Gson().toJson(token));
        } catch (Exception e) {
        }
        this.token = token;
        initNoteRecords();
        initOfflineResources();
        initBackgroundMusic();
    }

    public ACache getCache() {
        return cache;
    }
    private int latestVersionCode;

    public void setLatestVersionCode(int versionCode) {
        latestVersionCode = versionCode;
    }
}
