/*
 * Shows background categories as swipeable tabs, one CategoryFragment page per entry in the shared
 * MainActivity.bgDataArrayList. When that list is empty at creation, fetchCategories requests the
 * category JSON asynchronously, and GenerateResponse.onSuccess stores the body in response and
 * calls setData, which refills the list, refreshes the adapter and moves to the requested
 * category. The adapter reads the shared list directly for its count, titles and fragment
 * arguments, so the pager shows whatever the list held at the last notifyDataSetChanged. The
 * requested category arrives as the "catname" intent extra and is also passed to every page.
 * Leaving ends with RESULT_OK.
 */
package com.melrabex.cuteditor.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrabex.cuteditor.Fragments.CategoryFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.Constant;
import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundImageActivity extends AppCompatActivity {

    private ArrayList<View> mViews = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int width;

    private int height;
    /**
     * Raw body of the last successful category download; GenerateResponse sets it before setData
     * reads it.
     */
    private String response;
    private ImageView back;
    private SpinKitView spin_kit;
    /**
     * Values of the "pos" and "catname" intent extras; catName picks the opening tab and is
     * forwarded to each page as "name1".
     */
    String  position,catName;
    /**
     * Reassigned to a fresh object for each parsed category, so every list entry is a distinct
     * BgData.
     */
    private BgData bgData = new BgData();
    private SimpleFragmentPagerAdapter adapter;
    private String folder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it and the
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_background_image);
        position = getIntent().getStringExtra("pos");
        catName = getIntent().getStringExtra("catname");

        Log.d("Constraints", "onCreate: "+position);
        // The download runs only when the shared list is empty; setData replaces its entries, so
        // a second pending download does not add them twice.
        if (MainActivity.bgDataArrayList.size() == 0) {
            fetchCategories();
        }
        // init runs right after the download starts, and the response only arrives later through
        // GenerateResponse, so on a first visit the pager is built over an empty list and gains
        // its pages in setData.
        init();
    }

    private void init() {
        spin_kit = findViewById(R.id.spin_kit);
        back = findViewById(R.id.back);
        tabLayout = findViewById(R.id.tabs);

        viewPager = findViewById(R.id.viepager);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // The tab count equals the number of list entries at this moment, so only tabs that
            // already exist get the custom text view and font.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.texttab_layout, null);
                tabLayout.getTabAt(i).setCustomView(view);

                TextView tv = (TextView) view;
                Typeface externalFont=Typeface.createFromAsset(getAssets(), "roboto.regular.ttf");
                tv.setTypeface(externalFont);
            }
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        }

        // Probe carrying only the requested category name; contains and indexOf compare it with
        // the list entries through BgData's equality.
        BgData data=new BgData();
        data.setCategory(catName);
        Log.d("Constraints", "init: 424546546   "+MainActivity.bgDataArrayList.size()+catName);
        for(int i=0;i<MainActivity.bgDataArrayList.size();i++){
        Log.d("Constraints", "init: fmkv   "+MainActivity.bgDataArrayList.get(i).getCategory());
        }
        // The jump happens here if the list was already loaded, else in setData once the
        // download has filled it.
        if (MainActivity.bgDataArrayList.size()!=0)
        {
            if(MainActivity.bgDataArrayList.contains(data)){

                int posi=MainActivity.bgDataArrayList.indexOf(data);
                viewPager.setCurrentItem(posi);

            }

        }


    }


    /**
     * Passes a chosen background's two paths and id on to EditActivity's setbgImage.
     */
    public void Click(String path, String path2, int id) {
        new EditActivity().setbgImage(path, path2, id);

    }





    public void fetchCategories() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Waits up to 60000 ms, that is 60 seconds, for the server.
        client.setTimeout(60000);
        client.get(Constant.remote(Constant.BACKGROUND_URL), new GenerateResponse());
    }

    private void setData() {
        // An empty body leaves the shared list untouched.
        if (!response.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Expects {"category":[{"albumId":..., "catName":...}, ...]}; a missing key throws
                // JSONException, which ends the loop with the entries added so far kept and skips
                // the adapter refresh and tab jump.
                JSONArray catg = jsonObject.getJSONArray("category");
                // Clearing first makes each download replace the list instead of appending to it.
                MainActivity.bgDataArrayList.clear();
                for (int i = 0; i < catg.length(); i++) {
                    JSONObject jobj = catg.getJSONObject(i);
                    String id = jobj.getString("albumId");
                    String name = jobj.getString("catName");

                    bgData = new BgData();
                    bgData.setAlbumid(id);
                    bgData.setCategory(name);

                    MainActivity.bgDataArrayList.add(bgData);

                }
                // Because getItemPosition returns POSITION_NONE, this drops every existing page
                // and rebuilds the pages from the refilled list.
                adapter.notifyDataSetChanged();
                BgData data = new BgData();
                data.setCategory(catName);
                if (MainActivity.bgDataArrayList.contains(data)) {
                    viewPager.setCurrentItem(MainActivity.bgDataArrayList.indexOf(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Supplies one CategoryFragment per background category, titled with the category name.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds only the fragment built by the latest getItem call.
         */
        Fragment fragment = null;


        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's arguments come from the list entry at the same index: for position 2,
            // "id" is that entry's albumId and "name" its category, while "name1" is the requested
            // catName.
            Bundle bundle = new Bundle();

            // Every position builds a fragment with the same keys, and only position 0 also sets
            // "value" to true.
            switch (position) {
                case 0:
                    fragment = new CategoryFragment();

                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("name1", catName);
                    bundle.putBoolean("value",true);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new CategoryFragment();
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new CategoryFragment();

                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    fragment = new CategoryFragment();

                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;
                case 4:
                    fragment = new CategoryFragment();

                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;
                case 5:
                    fragment = new CategoryFragment();

                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;

                case 6:
                    fragment = new CategoryFragment();

                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;

                case 7:
                // Positions 7 and above also land here, so a list of any length is handled.
                default:
                    fragment = new CategoryFragment();

                    bundle.putString("name", MainActivity.bgDataArrayList.get(position).getCategory());
                    bundle.putString("id", MainActivity.bgDataArrayList.get(position).getAlbumid());
                    bundle.putString("name1", catName);
                    fragment.setArguments(bundle);
                    break;


            }
            return fragment;
        }


        @Override
        public int getCount() {
            // The page count follows the shared list, so it is zero until categories have been
            // loaded.
            return MainActivity.bgDataArrayList.size();
        }


        @Override
        public int getItemPosition(@NonNull Object object) {

            // Marks every page as stale on notifyDataSetChanged, so pages are rebuilt with new
            // arguments instead of being reused at their old indexes.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Tab text comes from this title through setupWithViewPager.
            return MainActivity.bgDataArrayList.get(position).getCategory();
        }

    }

    public class GenerateResponse extends AsyncHttpResponseHandler {


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Decodes the body with the platform default charset.
            response = new String(bytes);
            Log.d("Constraints", "onSuccess: " + response);
            setData();


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Only logs the status code; the list stays as it was, so a first visit shows no
            // pages.
            Log.e("onFailure: ", statusCode + " <<====");

        }
    }

    @Override
    public void onBackPressed() {
        // Both the back arrow and the system back key finish with RESULT_OK.
        this.setResult(RESULT_OK);

        finish();
    }
}
