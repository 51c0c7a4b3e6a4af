/*
 * Robolectric tests of the piano screen in a 480x320 landscape layout. They touch the areas Piano
 * reports for keys and buttons, then check the sounds played, the text of what was drawn, and the
 * values stored through Util and Piano. The tests cover free play and the exercise, instrument
 * choice, recording into a media store double, the volume key, baby mode, and how a stored skin is
 * taken up on resume.
 */
package sunny_day.kids_piano;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class PianoScreenTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Piano piano = Piano.getInstance();

    private static String lit(String drawable, Rect key) {
        // How the screen text writes a picture drawn at a key's top-left corner, which is where a
        // pressed key is drawn.
        return "drawable/" + drawable + " at (" + key.left + "," + key.top + ")";
    }

    private void storeSkin(int id) {
        // Stores the skin id under the key the piano reads its skin from.
        Util.setIntValue(ctx, "template_skin", id);
    }

    @Test
    public void freePlayPlaysLightsAndPushesKeys() {
        KidsPiano activity = Ui.piano(KidsPiano.SELF_PLAY_MODE).get();
        Rect key3 = piano.get8PianoKeyRect(3);
        Ui.press(activity, key3);
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.bells_3));
        String screen = Ui.draw(activity);
        // The pressed key is drawn lit with bk2 at its own corner.
        assertTrue(screen.contains(lit("bk2", key3)));
        // The newest brick sits in the lowest slot of the left panel, cut from key 3's column.
        assertTrue(screen.contains("drawable/brick at (0,242) with height=26 and width=44 taken from Rect(146,"));

        Rect key4 = piano.get8PianoKeyRect(4);
        // Sliding onto another key plays it without a new down event.
        Ui.touch(activity, ACTION_MOVE, key4.centerX(), key4.centerY());
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.bells_4));

        // No options menu exists until the option button is pressed.
        assertNull(shadowOf(activity).getOptionsMenu());
        Ui.press(activity, piano.getOptionBtnRect());
        assertNotNull(shadowOf(activity).getOptionsMenu());
        Ui.press(activity, piano.getQuitBtnRect());
        assertTrue(activity.isFinishing());
    }

    /** The target note shows as the bubble beside the note bubble; its sheet column is the key. */
    private int shownTarget(KidsPiano activity) {
        // The target bubble is drawn 37 px right of the note bubble.
        return Ui.bubbleAt(Ui.draw(activity), piano.getBubbleX() + 37, piano.getBubbleY());
    }

    @Test
    public void exerciseRightKeyPlaysWrongKeySaysTryAgain() {
        KidsPiano activity = Ui.piano(KidsPiano.PLAY_EXERCISE_MODE).get();
        int target = shownTarget(activity);
        Rect right = piano.get8PianoKeyRect(target);
        Ui.press(activity, right);
        assertTrue(Ui.sounds().wasResourcePlayed(Ui.bells(target)));
        // The brick cut from x=578 is the one for a right answer; the brick cut from x=530 marks a
        // wrong one.
        assertTrue(Ui.draw(activity).contains("taken from Rect(578,"));  // the right brick

        // The next key, wrapping from 8 to 1: a target of 3 gives 4, a target of 8 gives 1.
        int wrongKey = shownTarget(activity) % 8 + 1;
        Rect wrong = piano.get8PianoKeyRect(wrongKey);
        Ui.press(activity, wrong);
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.try_again));
        assertTrue(Ui.draw(activity).contains("taken from Rect(530,"));  // the wrong brick
    }

    @Test
    public void soundButtonChangesAndStoresTheInstrument() throws Exception {
        KidsPiano activity = Ui.piano(KidsPiano.SELF_PLAY_MODE).get();
        // Touches 15 px inside the sound button's top-left corner.
        Ui.touch(activity, ACTION_DOWN, piano.getSoundX() + 15, piano.getSoundY() + 15);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(10, list.getListView().getAdapter().getCount());
        // The fourth of the ten entries stores the harp, and key 1 then plays harp_1.
        shadowOf(list).clickOnItem(3);
        assertEquals(SoundManager.HARP_SOUND_TYPE, Util.getAudioType(ctx));
        // Two draws pass the loading frames before a key is pressed.
        Ui.draw(activity);  // the loading frames
        Ui.draw(activity);
        Rect key1 = piano.get8PianoKeyRect(1);
        Ui.press(activity, key1);
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.harp_1));

        // The last of the ten is stored too.
        activity.showChangeSoundType();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        assertEquals(SoundManager.FEMALE_SOUND_TYPE, Util.getAudioType(ctx));
        Ui.draw(activity);
        Ui.draw(activity);
        // Waits and then runs the main looper so that the loading dialog closes before the test
        // ends.
        Thread.sleep(300);  // the loading dialog closes
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordButtonRecordsToAFileAndFilesIt() {
        // Recording is offered only when this option is stored as 1.
        Piano.setStorageValue(ctx, "Options Record", 1);
        // The phone's media store as an app targeting SDK 22 sees it: it takes the file's path.
        MediaStoreDouble media = Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        KidsPiano activity = Ui.piano(KidsPiano.SELF_PLAY_MODE).get();
        Rect rec = piano.getRecordBtnRect();
        Ui.press(activity, rec);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start recording?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm button posted, so recording has started before the next
        // draw.
        ShadowLooper.idleMainLooper();
        // While recording, the record button is drawn as rec_stop.
        assertTrue(Ui.draw(activity).contains("drawable/rec_stop"));

        // The second press stops recording, leaves exactly one file in the kidsPiano folder and
        // names its path in a dialog.
        Ui.press(activity, rec);
        File[] files = new File(Environment.getExternalStorageDirectory(), "kidsPiano").listFiles();
        assertEquals(1, files.length);
        String path = files[0].getPath();
        assertEquals("The recording is saved to " + path,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The path passed to the media store in the DATA column is the same one.
        assertEquals(path, media.filed.getAsString(MediaStore.Audio.Media.DATA));
    }

    public static class MediaStoreDouble extends ContentProvider {
        /**
         * The values of the last insert, kept for the test to read.
         */
        ContentValues filed;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            filed = values;
            // Answers every insert with id 1 appended to the given uri.
            return ContentUris.withAppendedId(uri, 1);
        }
        /**
         * The remaining operations find, return and change nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void volumeKeySetsStoresAndBrieflyShowsTheVolume() throws Exception {
        KidsPiano activity = Ui.piano(KidsPiano.SELF_PLAY_MODE).get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // One volume-up press raises the music stream by one step and stores the new level.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(before + 1, Util.getIntValue(ctx, KidsPiano.AUDIO_VOL, -1));
        assertTrue(Ui.draw(activity).contains("drawable/volume"));
        // The volume picture has gone after 1.7 s.
        Thread.sleep(1700);
        assertFalse(Ui.draw(activity).contains("drawable/volume"));
    }

    @Test
    public void babyModeSwallowsKeysHidesQuitAndGuardsTheMenu() throws Exception {
        storeSkin(Piano.TEMPLATE_PINK_DUCK);
        KidsPiano activity = Ui.piano(KidsPiano.SELF_PLAY_MODE).get();
        shadowOf(activity).clickMenuItem(KidsPiano.MENU_BABY_MODE);
        // The baby mode menu item switches baby mode on.
        assertTrue(activity.isBabyMode());
        // A shown window that changes its type makes the platform throw.
        assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, activity.getWindow().getAttributes().type);
        Thread.sleep(3100);  // hints are shown at most once in 3 s
        // In baby mode the back key does not finish the activity; a toast shows how to leave baby
        // mode instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.off_baby_mode), ShadowToast.getTextOfLatestToast());
        // The quit button is not drawn in baby mode.
        assertFalse(Ui.draw(activity).contains("drawable/quit"));

        // In baby mode the first press on the option button only lights it as option_hot, and a
        // second press opens the menu.
        Rect option = piano.getOptionBtnRect();
        Ui.press(activity, option);
        assertNull(shadowOf(activity).getOptionsMenu());
        assertTrue(Ui.draw(activity).contains("drawable/option_hot"));
        Ui.press(activity, option);
        assertNotNull(shadowOf(activity).getOptionsMenu());

        // With baby mode switched off again, back finishes the activity.
        shadowOf(activity).clickMenuItem(KidsPiano.MENU_BABY_MODE);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumedPianoShowsTheStoredSkin() {
        storeSkin(Piano.TEMPLATE_PINK_DUCK);
        ActivityController<KidsPiano> controller = Ui.piano(KidsPiano.SELF_PLAY_MODE);
        KidsPiano activity = controller.get();
        // The skin menu item opens SkinsActivity.
        shadowOf(activity).clickMenuItem(KidsPiano.MENU_SKIN);
        assertEquals(SkinsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Row id - 1 holds the background and pressed-key pictures for skin id, from 1 to 11.
        String[][] skins = {{"bk1", "bk2"}, {"bk_adult_1", "bk_adult_2"},
                {"bk_musical_staff_1", "bk_musical_staff_2"}, {"bk_color_btn_1", "bk_color_btn_2"},
                {"bk_bus_1", "bk_bus_2"}, {"bk_piano_1", "bk_piano_2"}, {"bk_note_piano_1", "bk_note_piano_2"},
                {"bk_note_pink_piano_1", "bk_note_pink_piano_2"}, {"bk_musical_staff_3", "bk_musical_staff_4"},
                {"mouseskin1", "mouseskin2"}, {"bk_animal_1", "bk_animal_2"}};
        for (int id = 1; id <= skins.length; id++) {
            // The skin is stored while the activity is paused, so it is the resume that has to
            // pick it up.
            controller.pause();
            storeSkin(id);
            controller.resume();
            for (int key = 1; key <= 8; key++) {
                Rect rect = piano.get8PianoKeyRect(key);
                Ui.press(activity, rect);
                String screen = Ui.draw(activity);
                // The background is drawn at (0,0), and each pressed key is drawn with the skin's
                // second picture at its corner.
                assertTrue(screen.contains("drawable/" + skins[id - 1][0] + " at (0,0)"));
                assertTrue(skins[id - 1][1] + " key " + key, screen.contains(lit(skins[id - 1][1], rect)));
            }
        }
    }
}
