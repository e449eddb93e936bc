package com.ixlato.flu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.ui.Screens;
import com.ixlato.flu.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;


/**
 * The start: the API stand-in on this machine, the device at a fix in New York, and the app
 * launched from its splash screen. Every screen the app opens is followed; its visible texts are
 * printed and its picture saved in target/screens/. Run it with
 *     mvn -B -q test -Dtest=AppStart [-Dstart.user=new|signed-in|reported] [-Dstart.taps=id,id]
 * where start.user is who uses the app (a new person, a signed-in one whose weekly report is due,
 * or one who reported) and start.taps names views to tap, one on each screen that opens nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "new");
        if (!"new".equals(user)) {
            TestUsers.signIn(this, "demo@example.com", "10001");
            if ("reported".equals(user)) {
                SurveyAllService.startService(app);
                runServices();
            }
        }
        Screens.giveFix(40.7506, -73.9972);

        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.taps", "").split(",")));
        taps.remove("");
        File folder = new File("target/screens");
        folder.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class)).setup().get();
        for (int screen = 1; screen <= 12; screen++) {
            runServices();
            Thread.sleep(300);
            runServices();
            show(screen, activity, folder);
            Intent next = Screens.nextStarted(activity);
            if (next == null && !taps.isEmpty()) {
                String tap = taps.remove(0);
                System.out.println("-- tap " + tap);
                Screens.tap(activity, app.getResources().getIdentifier(tap, "id", app.getPackageName()));
                runServices();
                next = Screens.nextStarted(activity);
            }
            if (next == null) {
                break;
            }
            activity = Screens.open(next);
        }
    }

    private void show(int screen, Activity activity, File folder) throws Exception {
        String name = screen + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + name);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        settle(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn twice, so that images fading in on the first draw show whole on the second.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /** Ends the screen's view animations, as time would on a device. */
    private static void settle(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                settle(group.getChildAt(i));
            }
        }
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
