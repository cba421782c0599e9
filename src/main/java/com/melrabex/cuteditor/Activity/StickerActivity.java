/*
 * Shows a full-screen, tabbed pager of sticker categories and passes the sticker a user picks on
 * to the editing screen. init wires up a FragmentPagerAdapter whose page count, titles and page
 * arguments all come from the static MainActivity.bgDataArrayListsticker list, so that list must
 * be filled before this activity starts. Each page is a StickerFragment that calls back through
 * the StickerFragment.Click interface. Click hands the choice to StickereditActivity.setbgImage
 * rather than returning it as an activity result. The back arrow and the system back key both
 * finish with RESULT_OK and the same slide animation.
 */
package com.melrabex.cuteditor.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Adapter.SuitRecyclerAdapter;
import com.melrabex.cuteditor.Fragments.StickerFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity implements StickerFragment.Click {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StickerView mCurrentView;
    private ImageView imageView;
    private File file;
    private ImageView save, back, background;
    private TextView texttitle;
    private int width, height;
    private SpinKitView spin_kit;
    private SimpleFragmentPagerAdapter adapter;
    ArrayList<BgData> photoData = new ArrayList<>();
    BgData photoDataobj = new BgData();
    private RecyclerView album_recyclerview;
    private String response;

    GridLayoutManager mLayoutManager;
    private SuitRecyclerAdapter mAdapter;
    private RelativeLayout image_layout;
    private ArrayList<View> mViews = new ArrayList<>();
    private String cateoryid;
    private BgData bgData = new BgData();
    String imgPath, mImagename, imagepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the framework throws, so the
        // no-title and full-screen flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_background_image);


        // init looks up views by id, so it has to run after the layout has been set.
        init();
    }


    private void init() {

        spin_kit = findViewById(R.id.spin_kit);
        texttitle = findViewById(R.id.texttitle);
        texttitle.setText("Stickers");
        back = findViewById(R.id.back);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viepager);

        // RESULT_OK is set without an Intent, so the caller gets no data back; Click has already
        // passed the selection on through a static call.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                setResult(RESULT_OK);
                finish();
            }
        });

        adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps one neighbouring page on each side in memory, so swiping to an adjacent tab shows
        // a fragment that is already built.
        viewPager.setOffscreenPageLimit(1);
        if (tabLayout != null) {
            // setupWithViewPager builds one tab per adapter page, titled by getPageTitle. The tabs
            // exist only after this call, which is why the loop below can replace each tab's view
            // with a TextView in the Roboto asset font.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
                tabLayout.getTabAt(i).setCustomView(tv);
                // A Typeface is loaded from assets for every tab. createFromAsset throws a
                // RuntimeException if that asset file is not packaged.
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.regular.ttf"));
            }
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        }

    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow handler so that both exits behave the same way.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

        setResult(RESULT_OK);
        finish();
    }


    /**
     * Builds one StickerFragment per category entry of the shared static list.
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, tagged by
     * position, and reattaches them instead of calling getItem again.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        private Activity mContext;
        /**
         * Fixed category labels; the tab text actually shown comes from getPageTitle, which reads
         * the shared list.
         */
        private final String[] mTabsTitle = {"CARTOON", "FESTIVAL", "FOOD", "FUN", "HOT", "NATURE", "ROMANTIC", "STYLE", "WORDS"};

        public SimpleFragmentPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();

            // Every case builds a fresh fragment with the category id under "cat_id" and its
            // display name under "name", both read from the list entry at the same index. For
            // example, position 3 gets the fourth entry's id and name. Only position 0 also gets
            // "isvalue" set to true.
            switch (position) {
                case 0:
                    StickerFragment categorygridFragment = new StickerFragment();
                    // get(position) throws IndexOutOfBoundsException if the static list is shorter
                    // than the page being built.
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putBoolean("isvalue", true);
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    categorygridFragment.setArguments(bundle);

                    return categorygridFragment;

                case 1:
                    StickerFragment stickerFragment1 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment1.setArguments(bundle);
                    return stickerFragment1;

                case 2:
                    StickerFragment stickerFragment2 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment2.setArguments(bundle);
                    return stickerFragment2;

                case 3:
                    StickerFragment stickerFragment3 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment3.setArguments(bundle);
                    return stickerFragment3;

                case 4:
                    StickerFragment stickerFragment4 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment4.setArguments(bundle);
                    return stickerFragment4;

                case 5:
                    StickerFragment stickerFragment5 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment5.setArguments(bundle);
                    return stickerFragment5;

                case 6:
                    StickerFragment stickerFragment6 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment6.setArguments(bundle);
                    return stickerFragment6;

                case 7:
                    StickerFragment stickerFragment7 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment7.setArguments(bundle);
                    return stickerFragment7;

                case 8:
                    StickerFragment stickerFragment8 = new StickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    bundle.putString("name", MainActivity.bgDataArrayListsticker.get(position).getStickercatogory());
                    stickerFragment8.setArguments(bundle);
                    return stickerFragment8;

            }
            // Positions above 8 fall through the switch and yield no fragment.
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so the number of tabs and their titles change
            // with the list contents.
            return MainActivity.bgDataArrayListsticker.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return MainActivity.bgDataArrayListsticker.get(position).getStickercatogory();
        }

        /**
         * POSITION_NONE reports every page as changed whenever notifyDataSetChanged runs, so the
         * ViewPager removes and re-adds all pages instead of keeping the current ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    public Bitmap getBitmap() {

        // Renders image_layout into its drawing cache. createBitmap copies that cache, so the
        // returned bitmap stays valid after the cache is disabled and destroyed two lines below.
        image_layout.setDrawingCacheEnabled(true);
        image_layout.buildDrawingCache(true);
        image_layout.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(image_layout.getDrawingCache());
        image_layout.setDrawingCacheEnabled(false); // clear drawing cache

        return b;
    }


    /**
     * Forwards the chosen sticker's path, downloaded file and drawable id to StickereditActivity
     * through a static call; this activity keeps none of them.
     */
    public void Click(String imagepath, String filePath, int id) {
        StickereditActivity.setbgImage(imagepath, filePath, id);
    }

    /**
     * Second StickerFragment.Click callback; any string a fragment reports through it is ignored
     * here.
     */
    @Override
    public void click(String value) {

    }
}
