/*
 * Shows a full-screen list of piano skins plus a checkbox for the Si option, and stores whichever
 * the user picks. onCreate wires the list's click listener and seeds the checkbox from stored
 * options. onResume fills the list through a SimpleAdapter that binds each row's picture and
 * title. Clicking a row turns its position into a skin template id, writes it to shared
 * preferences and closes the screen, while each checkbox click saves 1 or 0 at once.
 */
package sunny_day.kids_piano;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SkinsActivity extends Activity {
    private ListView mSkinList;
    private CheckBox chSi;

    /**
     * The option is saved on every click rather than when the screen closes, so it persists even
     * if no skin is chosen.
     */
    private View.OnClickListener checkListen  = new View.OnClickListener() {
        public void onClick(View v) {
            Piano.setStorageValue(SkinsActivity.this, Piano.OPTIONS_SI,  chSi.isChecked()? 1 : 0); 
        }
    };

    private OnItemClickListener onSelectSkin = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Position 0 is the random-skin row, and it falls to the default branch along with any
            // position outside 1..11, so both store TEMPLATE_RAND; e.g. tapping the third row,
            // position 2, stores TEMPLATE_COLOR_BUTTONS.
            int iTemplateSkinID = 0;
            int iSelectRow = position;

            if (iSelectRow != Long.MIN_VALUE) {
                // map the list position to the stored skin id
                switch(iSelectRow)
                {
                    case 1:
                        iTemplateSkinID = Piano.TEMPLATE_PINK_DUCK;
                        break;
                    case 2:
                        iTemplateSkinID = Piano.TEMPLATE_COLOR_BUTTONS;
                        break;
                    case 3:
                        iTemplateSkinID = Piano.TEMPLATE_NOTE_PIANO;
                        break;
                    case 4:
                        iTemplateSkinID = Piano.TEMPLATE_PINK_PIANO;
                        break;
                    case 5:
                        iTemplateSkinID = Piano.TEMPLATE_PIANO;
                        break;
                    case 6:
                        iTemplateSkinID = Piano.TEMPLATE_ADULT;
                        break;
                    case 7:
                        iTemplateSkinID = Piano.TEMPLATE_MUSICAL_STAFF;
                        break;
                    case 8:
                        iTemplateSkinID = Piano.TEMPLATE_YELLOW_BUS;
                        break;
                    case 9:
                        iTemplateSkinID = Piano.TEMPLATE_NONOTE_MUSICAL;
                        break;
                    case 10:
                        iTemplateSkinID = Piano.TEMPLATE_MOUSE_SKIN;
                        break;
                    case 11:
                        iTemplateSkinID = Piano.TEMPLATE_ANIMAL_SKIN;
                        break;
                    default:
                        iTemplateSkinID = Piano.TEMPLATE_RAND;
                        break;
                }
                
                // commit writes the value synchronously, so the write is complete before finish
                // closes the activity.
                SharedPreferences sp = getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
                Editor ed = sp.edit();
                ed.putInt(Piano.TEMPLATE_SKIN, iTemplateSkinID);
                ed.commit();

                SkinsActivity.this.finish();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws; the fullscreen
        // flag also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.skins_layout);
        mSkinList = (ListView)findViewById(R.id.skins_list);
        mSkinList.setOnItemClickListener(onSelectSkin);

        // Only a stored value of 1 checks the box; 0 is passed as the fallback.
        int optionSi = Piano.getStorageValue(this, Piano.OPTIONS_SI,  0);
        chSi = (CheckBox) findViewById(R.id.UseSi);
        chSi.setChecked(optionSi == 1);
        chSi.setOnClickListener(checkListen);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // The list is rebuilt on every resume. Row order must stay in step with the switch in
        // onSelectSkin.
        ArrayList<HashMap<String, Object>> skins = new ArrayList<HashMap<String, Object>>();
        // skin_1 sits at position 0 and reaches the switch's default branch. skin_2 through
        // skin_12 sit at positions 1 to 11, matching cases 1 to 11 in the same order.
        HashMap<String, Object> skin_1 = new HashMap<String, Object>();
        skin_1.put("img", R.drawable.skin_rand);
        skin_1.put("title", getText(R.string.skin_rand));
        skins.add(skin_1);
        HashMap<String, Object> skin_2 = new HashMap<String, Object>();
        skin_2.put("img", R.drawable.skin_pink_duck);
        skin_2.put("title", getText(R.string.skin_pink_duck));
        skins.add(skin_2);
        HashMap<String, Object> skin_3 = new HashMap<String, Object>();
        skin_3.put("img", R.drawable.skin_color_button);
        skin_3.put("title", getText(R.string.skin_color_button));
        skins.add(skin_3);
        HashMap<String, Object> skin_4 = new HashMap<String, Object>();
        skin_4.put("img", R.drawable.skin_note_piano);
        skin_4.put("title", getText(R.string.skin_note_piano));
        skins.add(skin_4);
        HashMap<String, Object> skin_5 = new HashMap<String, Object>();
        skin_5.put("img", R.drawable.skin_pink_note_piano);
        skin_5.put("title", getText(R.string.skin_pink_piano));
        skins.add(skin_5);
        HashMap<String, Object> skin_6 = new HashMap<String, Object>();
        skin_6.put("img", R.drawable.skin_piano);
        skin_6.put("title", getText(R.string.skin_piano));
        skins.add(skin_6);
        HashMap<String, Object> skin_7 = new HashMap<String, Object>();
        skin_7.put("img", R.drawable.skin_adult);
        skin_7.put("title", getText(R.string.skin_adult));
        skins.add(skin_7);
        HashMap<String, Object> skin_8 = new HashMap<String, Object>();
        skin_8.put("img", R.drawable.skin_musical_staff);
        skin_8.put("title", getText(R.string.skin_musical_staff));
        skins.add(skin_8);
        HashMap<String, Object> skin_9 = new HashMap<String, Object>();
        skin_9.put("img", R.drawable.skin_yellow_bus);
        skin_9.put("title", getText(R.string.skin_yellow_bus));
        skins.add(skin_9);
        HashMap<String, Object> skin_10 = new HashMap<String, Object>();
        skin_10.put("img", R.drawable.skin_musical_note);
        skin_10.put("title", getText(R.string.Skin_nonote_musical));
        skins.add(skin_10);
        HashMap<String, Object> skin_11 = new HashMap<String, Object>();
        skin_11.put("img", R.drawable.skin_mouse);
        skin_11.put("title", getText(R.string.Skin_Mouse));
        skins.add(skin_11);
        HashMap<String, Object> skin_12 = new HashMap<String, Object>();
        skin_12.put("img", R.drawable.skin_animal);
        skin_12.put("title", getText(R.string.Skin_Animal));
        skins.add(skin_12);
        // The key array and the view-id array pair up by index: "img" fills ItemImage and "title"
        // fills ItemTitle.
        SimpleAdapter saSkinItems = new SimpleAdapter(this, skins,
                R.layout.skin_item_layout, new String[] { "img", "title" }, new int[] {
                        R.id.ItemImage, R.id.ItemTitle });

        // Setting a fresh adapter on each resume replaces the previous list.
        mSkinList.setAdapter(saSkinItems);
    }
}
