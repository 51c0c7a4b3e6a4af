/*
 * Tests the launcher screen by starting it through the package's launch intent, pressing its
 * controls and reading back the intents it starts. Started intents are taken one at a time from
 * the shadow's queue, so each assertion reads the intent of the click just made.
 */
package sunny_day.kids_piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /** Starts the launcher as the phone does: through the package's launch intent. */
    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        // The launcher class comes from the manifest's launch intent rather than being named here.
        // The cast is unchecked because Class.forName returns Class<?>.
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A click alone is not enough, because the screens start the next activity only after a delay.
     * nextStarted moves the main looper past that delay.
     */
    private Intent clickAndWait(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return Ui.nextStarted(activity);
    }

    @Test
    public void launcherShowsSixButtonsAndStartsPlayAndExercise() throws Exception {
        Activity activity = launch();
        int[] ids = {R.id.playMode, R.id.songMode, R.id.exerciseMode, R.id.skins, R.id.Option, R.id.GameMode};
        String[] words = {"Play", "Songs", "Exercise", "Skins", "Options", "Games"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((Button) activity.findViewById(ids[i])).getText().toString());
        }

        Intent play = clickAndWait(activity, R.id.playMode);
        assertEquals(KidsPiano.class.getName(), play.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing "mode" extra fails this check instead of passing
        // by chance.
        assertEquals(1, play.getIntExtra("mode", 0));

        Intent exercise = clickAndWait(activity, R.id.exerciseMode);
        assertEquals(3, exercise.getIntExtra("mode", 0));

        int[] others = {R.id.songMode, R.id.skins, R.id.Option, R.id.GameMode};
        Class<?>[] screens = {SongListActivity.class, SkinsActivity.class, OptionsActivity.class,
                GameModeStartupActivity.class};
        for (int i = 0; i < others.length; i++) {
            assertEquals(screens[i].getName(), clickAndWait(activity, others[i]).getComponent().getClassName());
        }
    }

    @Test
    public void contactMenuWritesMailOrShowsFailure() throws Exception {
        Activity activity = launch();
        shadowOf(activity).clickMenuItem(StartupActivity.MENU_CONTACT);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        assertEquals("Kids Piano feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With no mail app to take the intent the failure notice is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(StartupActivity.MENU_CONTACT);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No mail app could send the message.", shadowOf(dialog).getMessage().toString());
    }
}
