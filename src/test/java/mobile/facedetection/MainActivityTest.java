/*
 * Walks MainActivity's navigation: both buttons are clicked and the started intents read back.
 * Results for the local pick are then fed to onActivityResult by hand to check where a path and
 * the "*" value lead.
 */
package mobile.facedetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void launcherJoinsTheScreens()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.button_database).performClick();
        assertEquals(DatabaseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_local).performClick();
        Intent local = shadow.getNextStartedActivity();
        assertEquals(LocalStorageActivity.class.getName(), local.getComponent().getClassName());

        // receiveResult returns this result for the intent the activity started. The path must
        // come out unchanged as InfoActivity's RESULT_PATH.
        shadow.receiveResult(local, Activity.RESULT_OK, new Intent().putExtra("ITEM_NAME", "/sdcard/DCIM/a.jpg"));
        Intent info = shadow.getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", info.getStringExtra("RESULT_PATH"));

        // The same started intent delivers a second result; "*" must lead to DatabaseActivity
        // instead of InfoActivity.
        shadow.receiveResult(local, Activity.RESULT_OK, new Intent().putExtra("ITEM_NAME", "*"));
        assertEquals(DatabaseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
