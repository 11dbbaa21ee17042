package com.prisarel.warringtones;

// Starts the app under Robolectric, which stands in for the phone: its media player, media store,
// settings and store app. mvn test -Dtest=Launch -Dtaps=next,play,play,prev,set,banner taps those buttons.

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launch
{
    static final Map<String, Integer> BUTTONS = Map.of("next", R.id.nextRT, "prev", R.id.prevRT,
            "play", R.id.playRT, "set", R.id.setRT, "banner", R.id.Banner);

    // Does what the phone does before the app starts: its decoder knows every file the app plays,
    // and its /sdcard/ringtones lies in Robolectric's external storage; then the launcher starts the app
    static ActivityController<MainActivity> start()
    {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        utils.filesPath = new File(Environment.getExternalStorageDirectory(), "ringtones").getPath();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void tap(MainActivity activity, String button)
    {
        Integer id = BUTTONS.get(button);
        if (id == null) throw new IllegalArgumentException("No button " + button + "; taps are " + BUTTONS.keySet());
        activity.findViewById(id).performClick();
    }

    @Test
    public void run()
    {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        print("start", activity);
        for (String button : System.getProperty("taps", "").split(","))
        {
            if (button.isEmpty()) continue;
            tap(activity, button);
            print(button, activity);
        }
        controller.pause().stop().destroy();
    }

    static String ringtone(MainActivity activity)
    {
        return Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
    }

    static void print(String step, MainActivity activity)
    {
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println(step + ": shows " + activity.nameRT.getText()
                + "; playing " + utils.mPlayer.isPlaying()
                + "; toast " + ShadowToast.getTextOfLatestToast()
                + "; ringtone " + ringtone(activity)
                + "; started " + (started == null ? null : started.getData()));
    }
}
