package com.mitalin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.SharedPreferencesUtil;
import com.mitalin.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs once per JVM, before the SDK reads the
 * endpoint properties; users are seeded on it and signed in the way LoginActivity stores them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger USERS = new AtomicInteger();
    /** The app's AsyncTasks handed to the pool and not yet returned from their run. */
    private static final AtomicInteger TASKS = new AtomicInteger();

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Counts each AsyncTask from the moment it is handed to the pool: the pool's own counts miss a
     * task that a worker has taken but not yet started.
     */
    @Before
    public void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            TASKS.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                }
                finally {
                    TASKS.decrementAndGet();
                }
            });
        });
    }

    /**
     * Drops the app's shared singletons (the classes of ui.*.singleton and ui.*.toggle), with the
     * observers they hold, so each test starts from them as a new process of the app does.
     */
    @Before
    public void resetSingletons() throws Exception {
        Path classes = Paths.get("target", "classes");
        try (Stream<Path> files = Files.walk(classes.resolve("com/mitalin/android/ui"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                if (name.matches(".*\\.(singleton|toggle)\\.[^.$]+\\.class")) {
                    Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Seeds a new user on the server and returns its email; the password is "secret". The domain
     * is not the SDK tests' one, whose users of the same name share the server in one JVM.
     */
    protected static String newUser(String firstName) {
        String email = firstName.toLowerCase() + USERS.incrementAndGet() + "@app.example.com";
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

    /** The SDK as this user, to seed data the way another client of the server would. */
    protected static MitalinService serviceAs(String email) throws Exception {
        return new MitalinService(new OAuthService().getCredential(email, "secret").getAccessToken());
    }

    /**
     * Starts WorkspaceActivity with the intent (null: as the launcher does), lets its first loads
     * finish and lays out what they show. End the test with controller.pause().stop().destroy().
     */
    protected static ActivityController<WorkspaceActivity> startWorkspace(Intent intent) {
        ActivityController<WorkspaceActivity> controller = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Lets the app's AsyncTasks run on their background threads and their results run on the main
     * looper, until nothing is left to do.
     */
    protected static void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (TASKS.get() > 0) {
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
        } while (TASKS.get() > 0);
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
