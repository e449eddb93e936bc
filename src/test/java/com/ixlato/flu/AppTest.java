package com.ixlato.flu;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ixlato.flu.otto.BusProvider;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the API stand-in running on this machine with the app pointed at it, the
 * app's singletons cleared before each test, the services the app starts run to their end, and
 * the bus events nobody else took recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer sServer;

    protected Application app;
    protected final List<Object> events = new ArrayList<>();
    /** The short names of the services run so far, in order. */
    protected final List<String> ranServices = new ArrayList<>();

    private final Object mRecorder = new Object() {
        @Subscribe
        public void onDeadEvent(DeadEvent event) {
            events.add(event.event);
        }
    };

    @Before
    public void setUpApp() throws Exception {
        if (sServer == null) {
            sServer = ApiServer.start(0, new File("stubs/server/data"));
            System.setProperty("flu.api.url", sServer.getUrl());
            System.setProperty("flu.vaccine.url", sServer.getVaccineUrl());
            System.setProperty("flu.state.image.url", sServer.getUrl() + "images/states/");
            System.setProperty("twitter4j.restBaseURL", sServer.getUrl() + "1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", sServer.getUrl() + "oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", sServer.getUrl() + "oauth/authorize");
            System.setProperty("twitter4j.oauth.accessTokenURL", sServer.getUrl() + "oauth/access_token");
        }
        sServer.reset();
        clearStatic("com.ixlato.flu.utils.PreferenceUtils", "prefs");
        clearStatic("com.ixlato.lib.social.PreferenceUtils", "prefs");
        clearStatic("com.ixlato.flu.gcm.GcmUtils", "sPrefs");
        clearStatic("com.ixlato.flu.data.ApiDataProvider", "sInstance");
        clearStatic("com.ixlato.flu.otto.BusProvider", "sBus");
        clearStatic("com.ixlato.flu.otto.BusProvider", "sBusThreaded");
        clearStatic("com.ixlato.lib.social.DhSocialUtils", "sInstance");
        // Receivers of earlier tests' screens (the Facebook session helpers among them) go too.
        clearStatic("android.support.v4.content.LocalBroadcastManager", "mInstance");
        // Facebook's session, the context it keeps and its cached token: every test starts signed out.
        clearStatic("com.facebook.Session", "activeSession");
        clearStatic("com.facebook.Session", "staticContext");
        FluNearYouApp.setLocation(null);
        app = RuntimeEnvironment.getApplication();
        new com.facebook.SharedPreferencesTokenCachingStrategy(app).clear();
        BusProvider.register(mRecorder);
    }

    @After
    public void tearDownBus() {
        BusProvider.unregister(mRecorder);
        // Requests still open must not answer into the next test.
        com.koushikdutta.ion.Ion.getDefault(app).cancelAll();
    }

    private static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs every service the app has started, each on a worker thread as Android would, while the
     * main looper delivers what the services post to it.
     */
    public void runStarted() throws Exception {
        runServices();
    }

    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ranServices.add(type.getSimpleName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            final Service service = controller.get();
            final Intent work = intent;
            final Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            final Exception[] failure = new Exception[1];
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handle.invoke(service, work);
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            });
            worker.start();
            long end = System.currentTimeMillis() + 20000;
            while (worker.isAlive() && System.currentTimeMillis() < end) {
                idle();
                worker.join(10);
            }
            idle();
            controller.destroy();
            if (failure[0] != null) {
                throw failure[0];
            }
        }
    }

    /** Lets the main looper run what is due, and waits a little for what other threads post. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    @SuppressWarnings("unchecked")
    protected <T> T event(Class<T> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return (T) event;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " among " + events);
    }
}
