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

/**
 * Lists the skins and holds the "Options Si" checkbox; choosing a row stores a skin id and closes
 * the screen.
 */
public class SkinsActivity extends Activity {
    private ListView mLevelList;
    private CheckBox chSi;

    private View.OnClickListener checkListen  = new View.OnClickListener() {
        public void onClick(View v) {
            // Stored as 1 or 0; onCreate treats only 1 as checked and defaults to 0.
            Piano.setStorageValue(SkinsActivity.this, Piano.OPTIONS_SI,  chSi.isChecked()? 1 : 0); 
        }
    };

    private OnItemClickListener onSelectLevel = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            int iTemplateSkinID = 0;
            int iSelectLevelID = position;

            if (iSelectLevelID != Long.MIN_VALUE) {
                // map the list position to the stored skin id
                switch(iSelectLevelID)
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
                
                // commit() writes synchronously, so "template_skin" is stored before the activity
                // finishes.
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

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.skins_layout);
        mLevelList = (ListView)findViewById(R.id.skins_list);
        mLevelList.setOnItemClickListener(onSelectLevel);

        int optionSi = Piano.getStorageValue(this, Piano.OPTIONS_SI,  0);
        chSi = (CheckBox) findViewById(R.id.UseSi);
        chSi.setChecked(optionSi == 1);
        chSi.setOnClickListener(checkListen);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // The list is rebuilt on every resume. Row order must stay in step with the switch in
        // onSelectLevel.
        ArrayList<HashMap<String, Object>> levels = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> level_1 = new HashMap<String, Object>();
        level_1.put("img", R.drawable.skin_rand);
        level_1.put("title", getText(R.string.skin_rand));
        levels.add(level_1);
        HashMap<String, Object> level_2 = new HashMap<String, Object>();
        level_2.put("img", R.drawable.skin_pink_duck);
        level_2.put("title", getText(R.string.skin_pink_duck));
        levels.add(level_2);
        HashMap<String, Object> level_3 = new HashMap<String, Object>();
        level_3.put("img", R.drawable.skin_color_button);
        level_3.put("title", getText(R.string.skin_color_button));
        levels.add(level_3);
        HashMap<String, Object> level_4 = new HashMap<String, Object>();
        level_4.put("img", R.drawable.skin_note_piano);
        level_4.put("title", getText(R.string.skin_note_piano));
        levels.add(level_4);
        HashMap<String, Object> level_5 = new HashMap<String, Object>();
        level_5.put("img", R.drawable.skin_pink_note_piano);
        level_5.put("title", getText(R.string.skin_pink_piano));
        levels.add(level_5);
        HashMap<String, Object> level_6 = new HashMap<String, Object>();
        level_6.put("img", R.drawable.skin_piano);
        level_6.put("title", getText(R.string.skin_piano));
        levels.add(level_6);
        HashMap<String, Object> level_7 = new HashMap<String, Object>();
        level_7.put("img", R.drawable.skin_adult);
        level_7.put("title", getText(R.string.skin_adult));
        levels.add(level_7);
        HashMap<String, Object> level_8 = new HashMap<String, Object>();
        level_8.put("img", R.drawable.skin_musical_staff);
        level_8.put("title", getText(R.string.skin_musical_staff));
        levels.add(level_8);
        HashMap<String, Object> level_9 = new HashMap<String, Object>();
        level_9.put("img", R.drawable.skin_yellow_bus);
        level_9.put("title", getText(R.string.skin_yellow_bus));
        levels.add(level_9);
        HashMap<String, Object> level_10 = new HashMap<String, Object>();
        level_10.put("img", R.drawable.skin_musical_note);
        level_10.put("title", getText(R.string.Skin_nonote_musical));
        levels.add(level_10);
        HashMap<String, Object> level_11 = new HashMap<String, Object>();
        level_11.put("img", R.drawable.skin_mouse);
        level_11.put("title", getText(R.string.Skin_Mouse));
        levels.add(level_11);
        HashMap<String, Object> level_12 = new HashMap<String, Object>();
        level_12.put("img", R.drawable.skin_animal);
        level_12.put("title", getText(R.string.Skin_Animal));
        levels.add(level_12);
        // The "img" and "title" keys bind to ItemImage and ItemTitle in that order.
        SimpleAdapter saLevelItems = new SimpleAdapter(this, levels,
                R.layout.skin_item_layout, new String[] { "img", "title" }, new int[] {
                        R.id.ItemImage, R.id.ItemTitle });

        mLevelList.setAdapter(saLevelItems);
    }
}
