/*
 * Shows a picture as a movable sticker over a background, lets the user pick backgrounds by
 * category tab, and saves the composed layout as a JPEG before opening a sticker editor screen.
 * Callers first hand over a file path and a fallback bitmap through the static setFaceBitmap,
 * which onCreate reads once to add the first StickerView. Each tab puts a new BgFragment, carrying
 * the category name, into fram_layout, and the clickbg callback draws the chosen background. Save
 * takes a snapshot of image_layout on the main thread, writes it on a background thread, and
 * passes the written path through the static newfilepath to the next screen. mViews and
 * mCurrentView track the stickers' stacking order and the one in edit mode, while pos and catName
 * track the selected tab.
 */
package com.melrabex.cuteditor.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Adapter.backgroundAdapter;
import com.melrabex.cuteditor.Fragments.BgFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.Model.TabData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.AdManager;
import com.melrabex.cuteditor.Utils.Constant;
import com.melrabex.cuteditor.Utils.MyApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener for the add, back and save buttons, and as the BgFragment.Clickbg
 * target that receives background choices.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, BgFragment.Clickbg {

    private RecyclerView recyclerview;
    /**
     * Stickers in stacking order, with the last element drawn topmost; onTop and onDeleteClick
     * keep this list in step with image_layout's children.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * The sticker in edit mode; null until the first sticker is added. onEdit calls setInEdit on
     * it with no null check, so a sticker must be made current through setCurrentEdit before any
     * sticker reports an edit.
     */
    private StickerView mCurrentView;
    /**
     * Static, so it holds the view from the most recently created instance; clickbg and setbgImage
     * both draw into it.
     */
    private static ImageView background;
    private FrameLayout frameLayout;
    /**
     * Starts as "", is set by saveBitmap to the written path or to null on an IOException, and is
     * read in onPostExecute to decide between opening the editor and showing an error toast.
     */
    public static String newfilepath = "";
    /**
     * File path that onCreate decodes into the first sticker.
     */
    private static String originalimage;
    private static String bitmapimage;
    /**
     * Bitmap that onCreate uses when originalimage cannot be decoded.
     */
    static Bitmap realbitmap;
    private RelativeLayout image_layout;
    private RelativeLayout add;
    private ImageView save;
    private ImageView back;
    /**
     * Screen size in pixels, taken in onCreate and used as the layout size of every sticker view.
     */
    private int width;
    private int height;
    private AdView bannerAdView;
    private TextView text2;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private backgroundAdapter mAdapter;
    private ProgressDialog progressDialog;
    private String folder;
    private String response;
    private BgData bgData = new BgData();
    private ArrayList<BgData> bgDataArrayList = new ArrayList<>();
    ArrayList<TabData> tabDatas = new ArrayList<>();
    /**
     * Selected tab index and its category name, both sent to BackgroundImageActivity. The tab
     * listener is attached only after the tabs are added, so catName stays "" and pos stays 0
     * until onTabSelected first runs.
     */
    int pos = 0;
    String catName = "";
    /**
     * Spinner shown while a save is running and hidden again in onPostExecute.
     */
    private SpinKitView spin_kit;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // Default options decode the file at full size, with no sampling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // originalimage is the static set through setFaceBitmap before this activity starts. If
        // decoding yields null, the bitmap handed to setFaceBitmap is used; with neither, no
        // sticker is added and the layout starts empty.
        Bitmap bit = BitmapFactory.decodeFile(originalimage, options);
        if (bit == null) {
            bit = realbitmap;
        }
        init();

        if (bit != null) {
            addStickerView(bit);
        }
        showBannerAd();
    }

    /**
     * Keeps the banner hidden until an ad loads, so a failed load leaves no empty space. Only
     * onAdLoaded changes visibility.
     */
    private void showBannerAd() {

        bannerAdView = findViewById(R.id.adView);
        bannerAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Opens the background picker for the current tab with request code 101. Its result comes back
     * through onActivityResult, which passes it on to the fragments.
     */
    public void ChangeActivity()
    {
        Intent intent = new Intent(EditActivity.this, BackgroundImageActivity.class);
        intent.putExtra("pos", pos);
        Log.d("Constraints", "ChangeActivity: " + catName);
        intent.putExtra("catname", catName);
        startActivityForResult(intent,101, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_top,
                R.anim.slide_in_bottom).toBundle());
    }

    /**
     * Makes sure the folder exists, then sets mImagename and imgPath for the next write.
     * saveBitmap calls this on the worker thread right before it opens the file.
     */
    public void Imagepath() {
        File folder = new File(Constant.SAVED_IMG_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name is "image" + the current time in millis + ".jpg", so two saves in the same
        // millisecond would share a path.
        mImagename = "image" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        imgPath = Constant.SAVED_IMG_PATH + mImagename;
    }

    /**
     * Built as Constant.SAVED_IMG_PATH plus the file name with no separator added, so that
     * constant has to end with a path separator.
     */
    String imgPath;
    String mImagename;
    /**
     * Looks up views, wires the click listeners, shows the ART fragment, and builds the category
     * tabs.
     */
    private void init() {
        text2 = findViewById(R.id.text2);
        frameLayout = findViewById(R.id.fram_layout);
        tabLayout = findViewById(R.id.tabs);
        back = findViewById(R.id.back);
        add = findViewById(R.id.add);
        spin_kit = findViewById(R.id.spin_kit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Wait we are fetching Image.");
        save = findViewById(R.id.save);
        image_layout = findViewById(R.id.image_layout);
        background = findViewById(R.id.background);
        save.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        // The first fragment shown is "ART", which matches tab 0, the first tab added below.
        replaceFragment(new BgFragment(),"ART");
        setupTabIcons1();

        // A tap on the empty layout area takes the current sticker out of edit mode.
        image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentEditFalse(mCurrentView);
            }
        });
    }

    /**
     * Inflates one tab_custom layout and takes eight TextViews from it (text1 to text8) as custom
     * tab views, in the order ART, FESTIVAL, FUN, LUXURY, ROMANTIC, SCENE, STYLE, TRENDS. The
     * listener's positions 0 to 7 map onto this same order.
     */
    private void setupTabIcons1()
    {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        TextView tabOne = v.findViewById(R.id.text1);
        tabOne.setText("ART");
        // ART starts marked as selected because it is the first tab added.
        tabOne.setSelected(true);
        TabLayout.Tab tab1=tabLayout.newTab();
        tab1.setCustomView(tabOne);
        tabLayout.addTab(tab1);

        TextView tabtwo = v.findViewById(R.id.text2);
        tabtwo.setText("FESTIVAL");
        TabLayout.Tab tab2=tabLayout.newTab();
        tab2.setCustomView(tabtwo);
        tabLayout.addTab(tab2);

        TextView tabthree = v.findViewById(R.id.text3);
        tabthree.setText("FUN");
        TabLayout.Tab tab3=tabLayout.newTab();
        tab3.setCustomView(tabthree);
        tabLayout.addTab(tab3);

        TextView tabfour = v.findViewById(R.id.text4);
        tabfour.setText("LUXURY");
        TabLayout.Tab tab4=tabLayout.newTab();
        tab4.setCustomView(tabfour);
        tabLayout.addTab(tab4);

        TextView tabfive = v.findViewById(R.id.text5);
        tabfive.setText("ROMANTIC");
        TabLayout.Tab tab5=tabLayout.newTab();
        tab5.setCustomView(tabfive);
        tabLayout.addTab(tab5);

        TextView tabsix = v.findViewById(R.id.text6);
        tabsix.setText("SCENE");
        TabLayout.Tab tab6=tabLayout.newTab();
        tab6.setCustomView(tabsix);
        tabLayout.addTab(tab6);

        TextView tabseven = v.findViewById(R.id.text7);
        tabseven.setText("STYLE");
        TabLayout.Tab tab7=tabLayout.newTab();
        tab7.setCustomView(tabseven);
        tabLayout.addTab(tab7);

        TextView tabeight = v.findViewById(R.id.text8);
        tabeight.setText("TRENDS");
        TabLayout.Tab tab8=tabLayout.newTab();
        tab8.setCustomView(tabeight);
        tabLayout.addTab(tab8);

        // On selection, the listener records pos and catName, swaps in a fresh BgFragment for that
        // category, updates the text2 header, and colors the tab's text with the accent color. On
        // unselection it turns that tab's text white again.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // pos is stored before the branches run, so ChangeActivity always sends the most
                // recently selected index.
                pos = tab.getPosition();
                Log.d("Constraints", "onTabSelected: "+ pos);
                // Each branch matches one position. For example, tapping the third tab gives
                // position 2, which sets catName to "FUN" and puts a BgFragment with argument name
                // "FUN" into fram_layout.
                if (tab.getPosition()==0) {
                    catName = "ART";
                    replaceFragment(new BgFragment(), "ART");
                    text2.setText("ART");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    tabOne.setTextColor(getResources().getColor(R.color.colorAccent));

                }
                if(tab.getPosition()==1)
                {
                    catName = "FESTIVAL";
                    replaceFragment(new BgFragment(), "FESTIVAL");
                    text2.setText("FESTIVAL");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabtwo.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if(tab.getPosition()==2)
                {
                    catName = "FUN";
                    text2.setText("FUN");
                    replaceFragment(new BgFragment(),"FUN");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabthree.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if(tab.getPosition()==3)
                {
                    catName = "LUXURY";
                    text2.setText("LUXURY");
                    replaceFragment(new BgFragment(),"LUXURY");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabfour.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if(tab.getPosition()==4)
                {
                    catName = "ROMANTIC";
                    text2.setText("ROMANTIC");
                    replaceFragment(new BgFragment(),"ROMANTIC");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabfive.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if(tab.getPosition()==5)
                {
                    catName = "SCENE";
                    text2.setText("SCENE");
                    replaceFragment(new BgFragment(),"SCENE");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabsix.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if(tab.getPosition()==6)
                {
                    catName = "STYLE";
                    text2.setText("STYLE");
                    replaceFragment(new BgFragment(),"STYLE");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabseven.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if(tab.getPosition()==7)
                {
                    catName = "TRENDS";
                    text2.setText("TRENDS");
                    replaceFragment(new BgFragment(),"TRENDS");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabeight.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            }
            // Turns the text of the tab losing selection back to white. The color changes for tabs
            // 1 to 7 run only on Lollipop and later.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getPosition()==0)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabOne.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==1)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabtwo.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==2)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabthree.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==3)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabfour.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==4)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabfive.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==5)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabsix.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==6)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabseven.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if(tab.getPosition()==7)
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                    {
                        tabeight.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }

            // Selecting the same tab again does nothing, so the current fragment is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Hands the category to the fragment under the "name" key and replaces whatever fragment
     * fram_layout holds. Nothing is added to the back stack, so pressing back leaves the activity
     * instead of returning to the previous category.
     */
    private void replaceFragment(Fragment fragment,String name) {
        // Pass the category name to the fragment and start a transaction
        Bundle arg=new Bundle();
        arg.putString("name",name);
        fragment.setArguments(arg);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace whatever is in the fragment container view with this fragment
        fragmentTransaction.replace(R.id.fram_layout, fragment);

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * An id other than -1 is taken as a drawable resource and decoded on the main thread. An id of
     * -1 means path is loaded through Glide instead.
     */
    @Override
    public void clickbg(String path, int id) {
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        if (id != -1) {
            Bitmap b = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
            background.setImageBitmap(b);
        } else {

            // Glide loads the image asynchronously and, with DiskCacheStrategy.ALL, keeps both the
            // source data and the transformed result on disk.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(path)
                    .into(background);
            Log.d("Constraints", "getImage: " + path + ".." + null + "...." + id);
        }
    }

    /**
     * originalimage receives the first argument, and that is the value onCreate decodes, falling
     * back to realbit. Call this before starting the activity, since onCreate reads the statics
     * only once.
     */
    public static void setFaceBitmap(String cropbitmap, String orignalbitmap, Bitmap realbit) {
        // The argument names are crossed: the second argument is stored in bitmapimage and the
        // first in originalimage.
        bitmapimage = orignalbitmap;
        originalimage = cropbitmap;
        realbitmap = realbit;

    }

    /**
     * Wraps a bitmap in a new StickerView sized to the screen, registers its delete, edit and top
     * actions, adds it to both image_layout and mViews, and makes it the sticker in edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);

        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from the list and the layout together, so the two stay in
                // step.
                mViews.remove(stickerView);
                image_layout.removeView(stickerView);
            }

            // Moves edit mode from the previous current sticker to the one being touched.
            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // A top action moves this sticker to the end of mViews and draws it above the
                // others.
                int position = mViews.indexOf(stickerView);
                // A sticker that is already last is already on top. For example, with mViews [A,
                // B, C], onTop(A) finds position 0, removal leaves [B, C], and appending gives [B,
                // C, A], with A brought to the front.
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                // Inserting at index size() is the same as appending.
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });
         // Every sticker view gets the full screen width and height as its layout size.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        Log.d("Constraints", "addStickerView: " + width + "." + height);
        image_layout.addView(stickerView, params);
        mViews.add(stickerView);
        // The new sticker takes edit mode away from whichever sticker had it before.
        setCurrentEdit(stickerView);
    }
    /**
     * This mirrors addStickerView, with the same delete, edit and top actions.
     */
    private void addStickerViewcopy(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);

        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                image_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        Log.d("Constraints", "addStickerView: " + width + "." + height);
        image_layout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on the old current sticker before switching, so the new sticker is the only
     * one marked as in edit.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Ignores its argument and acts on mCurrentView. The field keeps its reference, so a later
     * onEdit still switches edit mode off on that sticker.
     */
    private void setCurrentEditFalse(StickerView stickerView)
    {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Save first takes the current sticker out of edit mode, so it is captured in that state.
        // The snapshot is taken here on the main thread, and only the file write runs in the
        // background.
        switch (v.getId()) {
            case R.id.add:
               ChangeActivity();
                break;

            case R.id.back:
                onBackPressed();
                break;

            case R.id.save:
                setCurrentEditFalse(mCurrentView);
                DownloadImageTask downloadImageTask = new DownloadImageTask(getBitmap());
                downloadImageTask.execute();
                break;
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Captures image_layout as currently drawn through its drawing cache, then turns the cache off
     * again once the bitmap has been created.
     */
    public Bitmap getBitmap() {

        image_layout.setDrawingCacheEnabled(true);
        image_layout.buildDrawingCache(true);
        image_layout.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(image_layout.getDrawingCache());
        image_layout.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Saves a bitmap that was captured before the task starts. onPreExecute shows the spinner and
     * possibly an interstitial, doInBackground writes the file, and onPostExecute hides the
     * spinner and then opens the editor or shows an error toast.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap bmp;

        public DownloadImageTask(Bitmap bmp) {
            this.bmp = bmp;

        }

        @Override
        protected void onPreExecute() {
            spin_kit.setVisibility(View.VISIBLE);
            // The interstitial is shown only when isLoaded reports true; otherwise the save goes
            // ahead without it.
            InterstitialAd interstitialAd = AdManager.getInstance().getAd();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // The result is passed through the static newfilepath, not the return value, which is
            // always null.
            saveBitmap(bmp);

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            spin_kit.setVisibility(View.GONE);
            // newfilepath is null when saving threw an IOException: nothing is opened.
            if (newfilepath == null) {
                Toast.makeText(EditActivity.this, "Something Wrong.Try Again", Toast.LENGTH_LONG).show();
                return;
            }

            // The editor is opened with request code 4, and onActivityResult acts only on code
            // 101, so the editor's result is not handled here.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(EditActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
            Intent intent = new Intent(EditActivity.this, StickereditActivity.class);
            intent.putExtra("imagepath", newfilepath);
            Log.d("", "onPostExecute: " + newfilepath);
            startActivityForResult(intent, 4, options.toBundle());
        }

        // Writes the bitmap to the saved images folder and lets the media scanner pick it up
        private void saveBitmap(Bitmap bmp) {
            // Sets imgPath before the stream is opened. It also creates the folder with mkdirs, so
            // the mkdir check that follows normally finds the folder already there.
            Imagepath();
            try {
                File mainDir = new File(Constant.SAVED_IMG_PATH);
                if (!mainDir.exists()) {
                    mainDir.mkdir();
                }
                // If the file cannot be opened, the FileNotFoundException is an IOException, so
                // newfilepath becomes null and onPostExecute shows the toast.
                FileOutputStream out = new FileOutputStream(imgPath);
                // The image is written at JPEG quality 100, as its .jpg name says.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                // Asks the media scanner to index the new file so it appears in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(imgPath));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 0, bs);
                byte[] b = bs.toByteArray();
                // newfilepath is set only after the write and the scan broadcast have both
                // succeeded.
                newfilepath = imgPath;
                Log.d("", "saveBitmap: " + imgPath);

            } catch (IOException e) {
                newfilepath = null;
            }

        }

    }


    /**
     * Chooses a background by priority: a resource id other than -1 wins, then path2, then path.
     * Both files are decoded either way. For example, with id -1 and path2 null, the image decoded
     * from path is shown. If path2 is given but cannot be decoded, the background is set to null
     * and cleared.
     */
    public void setbgImage(String path, String path2, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        Bitmap b = BitmapFactory.decodeFile(path2, options);
        Bitmap b2 = BitmapFactory.decodeFile(path, options);


        if (id != -1) {
            // The resource is decoded through MyApp.getContext() rather than this activity.
            Bitmap b3 = BitmapFactory.decodeResource(MyApp.getContext().getResources(), id);
            background.setImageBitmap(b3);
        } else if (path2 != null) {
            background.setImageBitmap(b);
        } else {
            background.setImageBitmap(b2);
        }
        Log.d("Constraints", "setbgImage: " + b + "//" + b2 + "//" + id);
    }

    public void getImage(String path, int id) {

    }
    /**
     * Only an OK result for request code 101, the background picker, is passed to every attached
     * fragment. Any other result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 101)
        {
            for(Fragment fragment: getSupportFragmentManager().getFragments()){
                fragment.onActivityResult(requestCode,resultCode,data);
            }

        }

    }
}
