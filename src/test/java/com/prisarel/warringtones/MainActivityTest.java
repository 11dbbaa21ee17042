/*
 * Drives MainActivity under Robolectric by tapping its buttons through Launch, then checks what
 * each tap leaves behind: the shown name, the temp file copied from the assets, the player and
 * state kept in utils, toasts, media store inserts and the ringtone setting. JUnit makes a new
 * instance for each test, so the field initializers give each test a freshly set up activity, and
 * Launch.start resets utils.filesPath. Failure paths are reached mid-test by changing
 * utils.filesPath or activity.ringtonesList, or by registering player exceptions and a replacement
 * media provider.
 */
package com.prisarel.warringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.slice.SliceProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    ActivityController<MainActivity> controller = Launch.start();
    MainActivity activity = controller.get();

    /**
     * Passes only if the label shows the name and currentFile holds exactly the bytes of the asset
     * ringtones/<name>.mp3.
     */
    void assertShows(String name) throws IOException
    {
        assertEquals(name, activity.nameRT.getText().toString());
        byte[] asset = activity.getAssets().open("ringtones/" + name + ".mp3").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.currentFile).toPath()));
    }

    void assertPlaying(boolean playing)
    {
        // The state field, the player and the play button's icon resource must all agree.
        assertEquals(playing ? utils.ST_PLAY : utils.ST_STOP, utils.mpState);
        assertEquals(playing, utils.mPlayer.isPlaying());
        int icon = shadowOf(activity.playRT.getDrawable()).getCreatedFromResId();
        assertEquals(playing ? R.drawable.stop : R.drawable.play, icon);
    }

    @Test
    public void nextAndPrevStepWrapAndReplaceTheTempFile() throws IOException
    {
        // Traced from the first entry: next goes to index 1, prev back to 0, and prev again wraps
        // to the last entry, Drum Roll; next from there wraps to the first.
        assertShows("Air Raid Siren");
        File first = new File(activity.currentFile);
        Launch.tap(activity, "next");
        assertShows("Bugle Call");
        // Stepping deletes the previous temp file.
        assertFalse(first.exists());
        Launch.tap(activity, "prev");
        Launch.tap(activity, "prev");
        assertShows("Drum Roll");
        Launch.tap(activity, "next");
        assertShows("Air Raid Siren");

        // A name with no asset leaves currentFile null, yet next still advances, here to index 2,
        // which is also the last entry.
        activity.ringtonesList[1] = "Missing.mp3"; // its copy to a temp file fails
        Launch.tap(activity, "next");
        assertNull(activity.currentFile);
        Launch.tap(activity, "next");
        assertShows("Drum Roll");
    }

    @Test
    public void playStartsAndStopsThePreviewOrToastsWhatThePlayerRefuses()
    {
        Launch.tap(activity, "play");
        assertPlaying(true);
        // The player is fed the temp file's path.
        assertEquals(DataSource.toDataSource(activity.currentFile), shadowOf(utils.mPlayer).getDataSource());
        Launch.tap(activity, "play");
        assertPlaying(false);
        Launch.tap(activity, "play");
        // Two seconds of main-looper time let the started preview run to completion, after which
        // the activity reports stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertPlaying(false);

        // The shadow player throws this exception when given that data source, and the toast
        // carries its message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity.currentFile), new IOException("bad header"));
        Launch.tap(activity, "play");
        assertEquals("Can't play file. Error: bad header", ShadowToast.getTextOfLatestToast());
        assertPlaying(false);
    }

    @Test
    public void setMakesTheShownRingtoneThePhonesOrToastsWhereItCannotBeCopied() throws IOException
    {
        Launch.tap(activity, "next");
        Launch.tap(activity, "set");
        // Set copies the temp file into filesPath as <name>.mp3.
        File copy = new File(utils.filesPath, "Bugle Call.mp3");
        assertArrayEquals(Files.readAllBytes(new File(activity.currentFile).toPath()), Files.readAllBytes(copy.toPath()));
        List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Bugle Call", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        // The setting holds the insert's URI with row id 1 appended.
        String ringtone = inserts.get(0).getUri() + "/1";
        assertEquals(ringtone, Launch.ringtone(activity));
        assertEquals("Ringtone set successfuly.", ShadowToast.getTextOfLatestToast());

        // A path under an existing file cannot be a directory, so the copy fails before any insert
        // and the ringtone stays unchanged.
        utils.filesPath = copy.getPath() + "/ringtones";
        Launch.tap(activity, "set");
        assertEquals("Error extracting file!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, inserts.size());
        assertEquals(ringtone, Launch.ringtone(activity));

        // Restoring the path lets the copy succeed, so only the media store insert fails.
        utils.filesPath = copy.getParent();
        // a media store that refuses the row, as a phone's may for a file it already holds; a SliceProvider's insert gives null
        ShadowContentResolver.registerProviderInternal("media", new SliceProvider() {
            public boolean onCreate() { return true; }
        });
        Launch.tap(activity, "set");
        assertEquals("Error setting ringtone: the media store refused Bugle Call.mp3", ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, Launch.ringtone(activity));
    }

    @Test
    public void bannerOpensTheStorePage()
    {
        Launch.tap(activity, "banner");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://market.android.com/details?id=com.prisarel.spyoid", started.getDataString());
    }

    @Test
    public void exitReleasesThePlayerAndDeletesTheTempFile()
    {
        File temp = new File(activity.currentFile);
        // Destroying the activity must release the shared player to END and remove the temp file.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(utils.mPlayer).getState());
        assertFalse(temp.exists());
    }
}
