/*
 * Robolectric tests that follow the app's screens from the launcher through compu and words to
 * loader, and check that loader's button copies every asset under files_to_copy into TARGET. They
 * also check the failure path, where loader shows an alert instead of a toast. Each test builds
 * its activities fresh. The two @Before methods register the sound sources and empty TARGET, and
 * deleteTarget runs again afterwards, so no test sees files left by another.
 */
package com.landavik.cr78kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Fixed destination that loader's copy writes to; the tests read it back and delete it.
     */
    private static final File TARGET = new File("/sdcard/MPA/samples/cr78kit");

    @Before
    public void registerSounds() {
        // The host's set-up: Robolectric's player plays only sources it has been told of.
        for (int id : new int[] {R.raw.bsound1, R.raw.bsound2, R.raw.bsound5}) {
            // Each URI joins the package name with a raw resource id, so only these three sounds
            // become playable.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.landavik.cr78kit/" + id),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    @Test
    public void launcherStartsCompu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This resolves the activity that the manifest marks as the launcher, so the test checks
        // the manifest and not a class picked by hand.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the create, start and resume steps and makes the window visible; without
        // that, isShown() would be false.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        assertEquals(compu.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.btn).isShown());
    }

    @Test
    public void compuButtonOpensWords() {
        assertEquals(words.class.getName(), clickAndResolve(compu.class, R.id.btn));
    }

    @Test
    public void wordsButtonOpensLoader() {
        assertEquals(loader.class.getName(), clickAndResolve(words.class, R.id.btnn));
    }

    private static String clickAndResolve(Class<? extends Activity> screen, int button) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(button).performClick();
        // The shadow records the intent instead of starting its target, so the next screen is
        // never built.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager turns an implicit or explicit intent into the
        // manifest entry that would handle it. MATCH_DEFAULT_ONLY needs implicit intents to carry
        // the DEFAULT category.
        return activity.getPackageManager()
                .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
    }

    @Test
    public void loaderCopiesEveryAsset() throws Exception {
        ProgressDialog progress = clickLoader();
        assertEquals(100, progress.getProgress());
        assertEquals("Copying successful", ShadowToast.getTextOfLatestToast());
        String[] names = RuntimeEnvironment.getApplication().getAssets().list("files_to_copy");
        // At least three names are needed because the failure test uses indexes 0 to 2.
        assertTrue(names.length >= 3);
        for (String name : names) {
            assertArrayEquals(asset(name), Files.readAllBytes(new File(TARGET, name).toPath()));
        }
    }

    @Test
    public void loaderReportsAFileThatCannotBeWritten() throws Exception {
        String[] names = RuntimeEnvironment.getApplication().getAssets().list("files_to_copy");
        // A directory under the second asset's name leaves no room for that file, so writing it
        // must fail.
        assertTrue(new File(TARGET, names[1]).mkdirs());
        // An older, longer file of the same name is overwritten.
        Files.write(new File(TARGET, names[0]).toPath(), new byte[9000]);
        clickLoader();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Files not copied", shadowOf(dialog).getTitle().toString());
        assertEquals("Failed to copy the files", shadowOf(dialog).getMessage().toString());
        // Comparing whole arrays shows that none of the old file's 9000 bytes remain past the
        // asset's length.
        assertArrayEquals(asset(names[0]), Files.readAllBytes(new File(TARGET, names[0]).toPath()));
        // The third asset is expected to be missing, so the copy stops at the failure instead of
        // going on.
        assertFalse(new File(TARGET, names[2]).exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks loader's button and waits for the copy to end; returns its progress dialog. */
    private static ProgressDialog clickLoader() throws InterruptedException {
        loader activity = Robolectric.buildActivity(loader.class).setup().get();
        activity.findViewById(R.id.btnnn).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // This waits at most 300 × 50 ms = 15 s. Each pass runs the tasks queued on the main
        // looper, such as the dialog's dismissal.
        for (int i = 0; i < 300 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the dialog is still showing here, the copy did not end within the time limit.
        assertFalse(progress.isShowing());
        return progress;
    }

    private static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("files_to_copy/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Removes the target folder, so that the copy has to make it. */
    @Before
    @After
    public void deleteTarget() {
        File[] files = TARGET.listFiles();
        // listFiles() returns null when TARGET does not exist, as before the first test.
        for (File file : files == null ? new File[0] : files) {
            // Only direct children are removed; this works because a directory that a test creates
            // here is left empty.
            file.delete();
        }
        TARGET.delete();
    }
}
