/*
 * Options screen that shows four checkboxes and saves them. onCreate reads each stored value,
 * ticks the box when it equals 1, and gives every box one shared listener. Any click then rewrites
 * all four settings together, not just the one that changed.
 */
package sunny_day.kids_piano;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class OptionsActivity extends Activity {
    private CheckBox chRecord;
    private CheckBox chNotify;
    private CheckBox chSi;
    private CheckBox chHideLinksToAndroidMarket;

    /**
     * Saves every option on each click as 1 or 0, so the stored values always mirror the current
     * boxes.
     */
    private View.OnClickListener checkListen = new View.OnClickListener()
    {
        public void onClick(View v) {
            Piano.setStorageValue(OptionsActivity.this,
                                  Piano.OPTIONS_RECORD,
                                  chRecord.isChecked()?1:0);
            Piano.setStorageValue(OptionsActivity.this,
                                  Piano.OPTIONS_NOTIFY,
                                  chNotify.isChecked()?1:0);
            Piano.setStorageValue(OptionsActivity.this,
                                  Piano.OPTIONS_SI,
                                  chSi.isChecked()?1:0);
            // The box means "hide", so its inverse is saved as the show flag.
            Util.setWhetherShowAndroid(OptionsActivity.this, !chHideLinksToAndroidMarket.isChecked());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_layout);

        int optionRec = Piano.getStorageValue(this, Piano.OPTIONS_RECORD, 0);
        chRecord = (CheckBox)findViewById(R.id.EnableRecord);
        chRecord.setChecked(optionRec==1);
        chRecord.setOnClickListener(checkListen);

        // Notification defaults to 1 (ticked) when nothing is stored, while record and Si default
        // to 0.
        int optionNotify = Piano.getStorageValue(this, Piano.OPTIONS_NOTIFY, 1);
        chNotify = (CheckBox)findViewById(R.id.EnableNotification);
        chNotify.setChecked(optionNotify==1);
        chNotify.setOnClickListener(checkListen);

        int optionSi = Piano.getStorageValue(this, Piano.OPTIONS_SI, 0);
        chSi = (CheckBox)findViewById(R.id.UseSi);
        chSi.setChecked(optionSi==1);
        chSi.setOnClickListener(checkListen);

        chHideLinksToAndroidMarket = (CheckBox)findViewById(R.id.HideLinkToAndroidMarket);
        // Read through the same inversion, so a stored show flag of true leaves the box unticked.
        chHideLinksToAndroidMarket.setChecked(!Util.getWhetherShowAndroid(this));
        chHideLinksToAndroidMarket.setOnClickListener(checkListen);
    }

}
