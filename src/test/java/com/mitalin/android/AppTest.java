package com.mitalin.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.util.SharedPreferencesUtil;
import com.mitalin.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs once per JVM, before the SDK reads the
 * endpoint properties; users are seeded on it and signed in the way LoginActivity stores them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger USERS = new AtomicInteger();

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Seeds a new user on the server and returns its email; the password is "secret". */
    protected static String newUser(String firstName) {
        String email = firstName.toLowerCase() + USERS.incrementAndGet() + "@example.com";
        server.addUser(email, "secret", firstName, "Stone");
        return email;
    }

    /** Signs the user in with the password grant and stores the credential where the app reads it. */
    protected static OAuthCredential signIn(String email) throws Exception {
        OAuthCredential credential = new OAuthService().getCredential(email, "secret");
        Context context = context();
        SharedPreferencesUtil.putObjectAsString(context,
                context.getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                context.getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL),
                credential);
        return credential;
    }

    /**
     * Lets the app's AsyncTasks run on their background threads and their results run on the main
     * looper, until nothing is left to do. A task handed to the pool a moment ago may not show as
     * active yet, so the pool must look idle twice, a short pause apart.
     */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("background tasks still running");
                }
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            }
            catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        } while (quiet < 2);
    }

    /** Saves what the activity shows as a PNG under target/ (needs GraphicsMode NATIVE). */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
