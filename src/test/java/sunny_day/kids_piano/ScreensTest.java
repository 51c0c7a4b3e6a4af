/*
 * Robolectric tests of the screens around the piano: options, skins, the song list and the games
 * menu. They click views and list rows, then check what is stored through Util and Piano, which
 * activity is started and with what extras, and what a fresh screen shows. One test sets the
 * target SDK to Android 7 to check that the settings still save, and another checks that the
 * promoted game's link falls back from the store app to the web.
 */
package sunny_day.kids_piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row's view and performs the item click with position and id both equal to
        // position, which fires the list's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void optionsAreStoredAndShownAgain() {
        Activity options = Robolectric.setupActivity(OptionsActivity.class);
        int[] boxes = {R.id.EnableRecord, R.id.EnableNotification, R.id.UseSi, R.id.HideLinkToAndroidMarket};
        // Each click flips its box from the default: record 0 to 1, notify 1 to 0, Si 0 to 1, and
        // the store link from shown to hidden.
        for (int box : boxes) click(options, box);
        assertEquals(1, Piano.getStorageValue(ctx, "Options Record", 0));
        assertEquals(0, Piano.getStorageValue(ctx, "Options Notify", 1));
        assertEquals(1, Piano.getStorageValue(ctx, "Options Si", 0));
        assertFalse(Util.getWhetherShowAndroid(ctx));

        Activity again = Robolectric.setupActivity(OptionsActivity.class);
        // A new options screen shows the stored states; the last box is checked because the link
        // is hidden.
        boolean[] shown = {true, false, true, true};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(shown[i], ((CheckBox) again.findViewById(boxes[i])).isChecked());
        }
    }

    @Test
    public void skinRowsStoreTheirSkinAndClose() {
        Activity skins = Robolectric.setupActivity(SkinsActivity.class);
        ListView list = (ListView) skins.findViewById(R.id.skins_list);
        // Twelve rows; row 3 stores TEMPLATE_NOTE_PIANO and closes the screen.
        assertEquals(12, list.getAdapter().getCount());
        clickRow(list, 3);
        assertEquals(Piano.TEMPLATE_NOTE_PIANO, Util.getIntValue(ctx, "template_skin", 0));
        assertTrue(skins.isFinishing());

        skins = Robolectric.setupActivity(SkinsActivity.class);
        clickRow((ListView) skins.findViewById(R.id.skins_list), 0);
        // Row 0 stores TEMPLATE_RAND.
        assertEquals(Piano.TEMPLATE_RAND, Util.getIntValue(ctx, "template_skin", 0));

        // The skins screen has a UseSi box as well, which stores the same option.
        click(skins, R.id.UseSi);
        assertEquals(1, Piano.getStorageValue(ctx, "Options Si", 0));
    }

    /** Platforms from Android 7 on refuse settings files that other apps could read. */
    @Test
    public void settingsAreKeptWhereWorldReadableFilesAreRefused() {
        // Sets the app's target SDK to Android 7 before any setting is written.
        ctx.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        clickRow((ListView) Robolectric.setupActivity(SkinsActivity.class).findViewById(R.id.skins_list), 3);
        click(Robolectric.setupActivity(OptionsActivity.class), R.id.UseSi);
        for (int mode : new int[] {KidsPiano.SELF_PLAY_MODE, KidsPiano.FANFANLE_GAME_MODE, KidsPiano.SHOOT_GAME_MODE}) {
            // A volume-up press in each of the three modes stores the volume.
            Ui.piano(mode).get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertEquals(Piano.TEMPLATE_NOTE_PIANO, Util.getIntValue(ctx, "template_skin", 0));
        assertEquals(1, Piano.getStorageValue(ctx, "Options Si", 0));
        assertTrue(Util.getIntValue(ctx, KidsPiano.AUDIO_VOL, -1) > 0);
    }

    private static String row(ListView list, int position) {
        // A row's text, taken from its adapter item.
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void songListKeepsFavouritesAndOpensSongs() {
        ActivityController<SongListActivity> controller = Robolectric.buildActivity(SongListActivity.class).setup();
        Activity songs = controller.get();
        ListView favourites = (ListView) songs.findViewById(R.id.favorit_song_list);
        String[] expected = {"A song by chance", "How Do You Do", "Ten Little Babies", "Two Tigers",
                "Song of Joy", "Edelweiss"};
        assertEquals(expected.length, favourites.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], row(favourites, i));

        ListView all = (ListView) songs.findViewById(R.id.all_song_list);
        ListAdapter adapter = all.getAdapter();
        // All 52 songs are listed.
        assertEquals(52, adapter.getCount());
        View first = adapter.getView(0, null, all);
        // Ticking the first song makes it a favourite, and it shows as row 1 after the
        // song-by-chance row.
        first.findViewById(R.id.item_listview_checkbox).performClick();
        favourites = (ListView) songs.findViewById(R.id.favorit_song_list);
        assertEquals("Happy New Year", row(favourites, 1));

        // Favourite row 2, How Do You Do, starts the piano in mode 2 with song_id 1.
        clickRow(favourites, 2);
        Intent song = Ui.nextStarted(songs);
        assertEquals(KidsPiano.class.getName(), song.getComponent().getClassName());
        assertEquals(2, song.getIntExtra("mode", 0));
        assertEquals(1, song.getIntExtra("song_id", 0));
        clickRow(favourites, 0);
        // The song-by-chance row gives song_id -1.
        assertEquals(-1, Ui.nextStarted(songs).getIntExtra("song_id", 0));

        controller.pause();
        // Pausing stores the favourite song ids, with the new 0 first and the song-by-chance row
        // left out.
        assertEquals("0,1,3,4,7,8", Util.getStringValue(ctx, SongList.FAVORITE_SONG_LIST, ""));
    }

    @Test
    public void gamesScreenStartsGamesAndPromotesAGame() throws Exception {
        Activity games = Robolectric.setupActivity(GameModeStartupActivity.class);
        int[] buttons = {R.id.mouseMode, R.id.matchMode, R.id.shootMode};
        for (int i = 0; i < buttons.length; i++) {
            click(games, buttons[i]);
            // The three buttons start the piano in modes 4, 5 and 6.
            assertEquals(4 + i, Ui.nextStarted(games).getIntExtra("mode", 0));
        }
        Thread.sleep(3100);  // the loading dialogs close after 3 s
        ShadowLooper.idleMainLooper();

        View promoted = games.findViewById(R.id.referenceGame);
        int picture = shadowOf(promoted.getBackground()).getCreatedFromResId();
        int[] pictures = {R.drawable.kidsmathref, R.drawable.kaleidoref, R.drawable.kidspuzzleref};
        String[] links = {"market://search?q=kids+math", "market://search?q=kaleidoscope",
                "market://search?q=kids+puzzle"};
        // Finds which of the three games is promoted from its background picture; the link at the
        // same index is expected.
        int game = 0;
        while (pictures[game] != picture) game++;
        promoted.performClick();
        Intent store = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(links[game], store.getDataString());

        // Without a store app the web link opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = links[game].replace("market://search", "https://play.google.com/store/search");
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        promoted.performClick();
        assertEquals(web, shadowOf(games).getNextStartedActivity().getDataString());

        Util.setWhetherShowAndroid(ctx, false);
        games = Robolectric.setupActivity(GameModeStartupActivity.class);
        // With the store link hidden, the promoted game is invisible.
        assertEquals(View.INVISIBLE, games.findViewById(R.id.referenceGame).getVisibility());
    }
}
