/*
 * Drives MainActivity under Robolectric and checks its navigation header: name and email from the
 * "Profile" preferences or their defaults, a picture saved through NavModel, a picture downloaded
 * from the saved "Photo" URL, and the toast shown when no network is active. Each test builds a
 * fresh activity through start(), and header() flattens the header into one string, so one
 * assertEquals covers name, email and, when present, the background picture size.
 */
package com.brametro.learnandroidcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.brametro.learnandroidcoding.Utils.NavModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file where a saved profile picture is expected; the download test polls for it and the
     * offline test checks it was never written.
     */
    private final File profile = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Learn Android/Profile.png");

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String header() {
        MainActivity activity = start();
        Drawable background = activity.findViewById(R.id.iv_nav).getBackground();
        Bitmap bitmap = background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap() : null;
        return ((TextView) activity.findViewById(R.id.name)).getText() + " "
                + ((TextView) activity.findViewById(R.id.email)).getText()
                + (bitmap == null ? "" : " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void headerShowsSavedProfileOrDefaults() {
        assertEquals("Learn Android Studio learner@mail.example", header());
        // commit writes synchronously, so the next start() already reads the new values.
        app.getSharedPreferences("Profile", 0).edit().putString("Name", "Ada")
                .putString("Email", "ada@mail.example").commit();
        assertEquals("Ada ada@mail.example", header());
    }

    @Test
    public void headerShowsSavedPicture() {
        new NavModel().saveNavImage(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), app);
        assertEquals("Updated Profile Pic Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("Learn Android Studio learner@mail.example 7x5", header());
    }

    @Test
    public void downloadsPictureShownOnNextStart() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below to build the Photo
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        app.getSharedPreferences("Profile", 0).edit()
                .putString("Photo", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png").commit();
        MainActivity activity = start();
        // Polls up to 100 rounds for the file to appear, advancing the paused main looper by 100
        // ms each round so posted work can run, while sleeping lets other threads progress.
        for (int i = 0; i < 100 && !profile.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.gc();
            Thread.sleep(50);
        }
        server.stop(0);
        assertEquals("Updated Profile Pic Successfully...", ShadowToast.getTextOfLatestToast());
        // header() starts a second activity, which now finds the stored 6x4 picture.
        assertEquals("Learn Android Studio learner@mail.example 6x4", header());
    }

    @Test
    public void offlineShowsNoConnection() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start();
        assertEquals("No Internet Connection Found...", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.exists());
    }
}
