/*
 * Shows the song catalogue in two tabs, favourites and all songs, both built from one SongList
 * that onCreate loads before either list is filled. Ticking a box in the all-songs tab adds or
 * removes that song index in SongList, then rebuilds the favourites tab so the two tabs stay in
 * step. Tapping a song goes through StartSongActivity, which shows a loading dialog and, 200 ms
 * later, starts KidsPiano with the chosen id. A message posted one second after the tap closes the
 * dialog, and onPause and onResume also close it. Favourites are written back through
 * SongList.Save in onPause.
 */
package sunny_day.kids_piano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

public class SongListActivity extends Activity
{
    private ListView        mFavoritSongListView;
    private ListView        mAllSongListView;
    /**
     * Shared by both tabs, the checkbox handler and the click listeners; it must be loaded before
     * InitFavoritSongList or InitAllSongList reads from it.
     */
    private SongList        mSongList = new SongList();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);

        setTitle(R.string.song_list);

        TabHost tabhost = (TabHost) findViewById(R.id.tabhost);
        tabhost.setup();

        TabHost.TabSpec tab1 = tabhost.newTabSpec("tab1");
        tab1.setIndicator(getResources().getText(R.string.favorit), getResources().getDrawable(R.drawable.favorite_tab));
        tab1.setContent(R.id.Tab1);
        tabhost.addTab(tab1);

        TabHost.TabSpec tab2 = tabhost.newTabSpec("tab2");
        tab2.setIndicator(getResources().getText(R.string.all), getResources().getDrawable(R.drawable.all_tab));
        tab2.setContent(R.id.Tab2);
        tabhost.addTab(tab2);
        tabhost.setCurrentTab(0);

        // Both list views must be found before the two Init calls below, which set adapters on
        // them.
        mFavoritSongListView = (ListView) findViewById(R.id.favorit_song_list);
        mAllSongListView = (ListView) findViewById(R.id.all_song_list);

        Resources resources = getResources();
        // Load runs before the Init calls because they read mAllSong, mFavoritSong and the
        // favourite list from mSongList.
        mSongList.Load(resources, this);

        // Update Favorit Song List
        InitFavoritSongList();

        // Update All Song List
        InitAllSongList();
    }

    /**
     * State of one all-songs row; bIsSelected starts as membership of the row index in
     * mSongList.mFavoritSong and is flipped in place by the checkbox handler.
     */
    class AllSongContent
    {
        boolean         bIsSelected;
        String         strSongName;
    }

    /**
     * Adapter for the all-songs tab; mCount is taken from the list when the adapter is built, so
     * the list must keep its size afterwards or getCount and mData would disagree.
     */
    class AllSongAdapter extends BaseAdapter
    {
        Context                       mContext = null;
        LayoutInflater                mInflater = null;
        int                                  mCount = 0;
        ArrayList<AllSongContent> mData = null;

        public AllSongAdapter(Context context, ArrayList<AllSongContent> data)
        {
            mContext = context;
            mCount = data.size();
            mData = data;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return mCount;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.all_song_item_layout, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_listview_title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_listview_checkbox);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mData.get(position).strSongName);
            holder.checkBox.setChecked(mData.get(position).bIsSelected);

            // A new listener is set on every bind so that it captures this call's position; that
            // position is also the song index passed to SongList, which holds because
            // InitAllSongList builds rows in mAllSong order.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mData.get(position).bIsSelected)
                    {
                        mData.get(position).bIsSelected = false;
                        mSongList.DelFavoritSong(position);
                    }
                    else
                    {
                        mData.get(position).bIsSelected = true;
                        mSongList.AddFavoritSong(position);
                    }

                    // The favourites tab gets a freshly built adapter so the change shows there at
                    // once; notifyDataSetChanged redraws this tab's checkboxes from mData.
                    InitFavoritSongList();
                    AllSongAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Cached child views of one all-songs row, stored as the row's tag so getView avoids repeated
     * findViewById calls.
     */
    class ViewHolder
    {
        TextView title;
        CheckBox checkBox;
    }

    /**
     * The random-song label is passed into GetFavoritSongList, and onFavoritSongSelected treats
     * row 0 as that entry and shifts every other row down by one.
     */
    private void InitFavoritSongList()
    {
        mFavoritSongListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                                        mSongList.GetFavoritSongList(getText(R.string.rand_song).toString())));
        mFavoritSongListView.setItemsCanFocus(true);
        mFavoritSongListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFavoritSongListView.setOnItemClickListener(onFavoritSongSelected);
    }

    /**
     * Row j gets song name mAllSong[j] and is ticked when j is in mFavoritSong; for example, if
     * mFavoritSong contains 3, row 3 starts checked.
     */
    private void InitAllSongList()
    {
        ArrayList<AllSongContent> data = new ArrayList<AllSongContent>();
        String[] allSong = mSongList.mAllSong;

        for (int j = 0; j < allSong.length; j++)
        {
            AllSongContent content = new AllSongContent();
            content.bIsSelected = mSongList.mFavoritSong.contains(j);
            content.strSongName = allSong[j];

            data.add(content);
        }

        mAllSongListView.setAdapter(new AllSongAdapter(this, data));
        mAllSongListView.setItemsCanFocus(true);
        mAllSongListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAllSongListView.setOnItemClickListener(onAllSongSelected);
    }

    /**
     * In the all-songs tab the row position is used directly as the song id.
     */
    private AdapterView.OnItemClickListener onAllSongSelected = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            int iSelectRow = position;
            if (iSelectRow != ListView.INVALID_ROW_ID)
            {
                StartSongActivity(iSelectRow);
            }
        }
    };

    /**
     * Row 0 plays a random favourite; any later row n opens GetFavoritSongID(n - 1), so tapping
     * row 2 opens the favourite at index 1.
     */
    private AdapterView.OnItemClickListener onFavoritSongSelected = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            int iSelectRow = position;
            if (iSelectRow != ListView.INVALID_ROW_ID)
            {
                // The first entry stands for a random song
                if (iSelectRow == 0)
                {
                    StartSongActivity(PlaySongMode.RAND_FAVORITE_SONG);
                }
                else
                {
                    StartSongActivity(mSongList.GetFavoritSongID(iSelectRow - 1));
                }
            }
        }
    };

    /**
     * StartSongActivity dismisses any open dialog before showing a new one, and every other
     * dismissal sets this field back to null.
     */
    private ProgressDialog mProgressDialog   = null;
    /**
     * Runs on the main thread; message 100 closes the loading dialog if one is still open, and
     * other codes are ignored.
     */
    final Handler          mProgressHandler  = new Handler()
    {
                                                 @Override
                                                 public void handleMessage(Message msg)
                                                 {
                                                     switch (msg.what)
                                                     {
                                                         case 100:
                                                             if (mProgressDialog != null)
                                                             {
                                                                 mProgressDialog.dismiss();
                                                                 mProgressDialog = null;
                                                             }
                                                             break;
                                                         default:
                                                             break;
                                                     }
                                                 }
                                             };

    /**
     * Posted with a one-second delay by StartSongActivity; it only sends message 100 so the dialog
     * is closed from the handler.
     */
    final Runnable         mProcessRunnable  = new Runnable()
                                             {
                                                 public void run()
                                                 {
                                                     Message message = new Message();
                                                     message.what = 100;
                                                     mProgressHandler.sendMessage(message);
                                                 }
                                             };
    
    /**
     * Read when the delayed launch runs, not when the row was tapped, so the latest tap within the
     * 200 ms window decides which song opens.
     */
    private int     m_iSongID = 0;
    /**
     * On message 2 this handler starts KidsPiano, passing the stored song id as "song_id" and
     * KidsPiano.PLAY_SONG_MODE as "mode".
     */
    final Handler   mHandlerChangeMode   = new Handler()
    {
                                                    public void handleMessage(android.os.Message msg)
                                                    {
                                                        if (msg.what == 2)
                                                        {
                                                            Intent intent = new Intent();

                                                            intent.setClass(SongListActivity.this, KidsPiano.class);
                                                            intent.putExtra("song_id", m_iSongID);
                                                            intent.putExtra("mode", KidsPiano.PLAY_SONG_MODE);
                                                            startActivity(intent);
                                                        }

                                                        super.handleMessage(msg);
                                                    };
                                                };

    /**
     * Posted with a 200 ms delay; sending message 2 makes mHandlerChangeMode do the launch.
     */
    final Runnable  mChangeModeRunnable  = new Runnable()
                                                    {
                                                        public void run()
                                                        {
                                                            Message message = new Message();
                                                            message.what = 2;
                                                            mHandlerChangeMode.sendMessage(message);
                                                        }
                                                    };

    /**
     * The id is stored first because the delayed launch reads it; the dialog is then shown so the
     * user sees feedback during the 200 ms before KidsPiano starts.
     */
    private void StartSongActivity(int iSongID)
    {
        m_iSongID = iSongID;

        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }

        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading), true);

        mProgressHandler.postDelayed(mProcessRunnable, 1000);

        // A second tap within 200 ms replaces the pending launch instead of adding another.
        mHandlerChangeMode.removeCallbacks(mChangeModeRunnable);
        mHandlerChangeMode.postDelayed(mChangeModeRunnable, 200);
    }

    @Override
    protected void onPause()
    {
        mSongList.Save(this);

        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Closes any dialog still open when the user comes back, so the loading indicator does not
        // stay on the song list.
        super.onResume();
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // A song tapped less than 200 ms before this screen closes is not opened.
        mHandlerChangeMode.removeCallbacks(mChangeModeRunnable);
        super.onDestroy();
    }
}
