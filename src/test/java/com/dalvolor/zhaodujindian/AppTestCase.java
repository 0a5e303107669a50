package com.dalvolor.zhaodujindian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.multaskdownload.DownLoadService;
import com.dalvolor.zhaodujindian.api.ApiService;
import com.dalvolor.zhaodujindian.api.RetrofitClient;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;
import rx.plugins.RxJavaHooks;
import stubserver.StubServer;

/**
 * Runs the app as a phone would under Robolectric, against the stand-in server started in-process
 * on a free port (AppConfig.baseUrl is pointed at it before the app reads it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.port() + "/");
            // A phone's runtime sets the default agent string that RetrofitClient sends.
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
    }

    /** Activities of earlier tests stay registered on the process-wide EventBus: start clean. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Robolectric only records App's startService; the service is created here as a phone would. */
    @Before
    public void createDownloadService() {
        Robolectric.buildService(DownLoadService.class).create();
    }

    protected static App app() {
        return App.getInstance();
    }

    /** Resolves the launcher intent through the package manager and starts that activity. */
    protected Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", info);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /** Starts the activity an intent names, the way the system does for the app's startActivity. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the next activity that the given one asked for. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return start(intent);
    }

    /** Follows the app from a screen that finishes itself at once on to the screen that stays. */
    protected static Activity settle(Activity activity) throws Exception {
        while (activity.isFinishing()) {
            activity = next(activity);
        }
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the action with the network down: every request it starts fails at once. */
    protected static void offline(Runnable action) {
        Func2<Observable, Observable.OnSubscribe, Observable.OnSubscribe> online = RxJavaHooks.getOnObservableStart();
        RxJavaHooks.setOnObservableStart((o, s) -> (Observable.OnSubscribe) sub -> ((Subscriber) sub).onError(new ConnectException("网络连接失败")));
        try {
            action.run();
        } finally {
            RxJavaHooks.setOnObservableStart(online);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    protected static ApiService api() {
        return RetrofitClient.getInstance().getApiService();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row view at an adapter position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps a list row as a finger does. */
    protected static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The clickable view of the title bar that shows the label. */
    protected static View titleButton(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title_bar).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.hasOnClickListeners()) return v;
        throw new AssertionError("no title button " + label);
    }

    /** Logs a user in through the app's own API client and stores the login as LoginActivity does. */
    protected static TokenModel login(String mobile, String password) {
        TokenModel token = api().mobileAppLogin("test", "1", mobile, password).toBlocking().first();
        app().setToken(token);
        return token;
    }
}
