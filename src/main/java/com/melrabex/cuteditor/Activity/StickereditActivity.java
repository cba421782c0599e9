/*
 * Hosts a sticker editor over a background image taken from the "imagepath" intent extra, with a
 * tab strip that swaps a StdownloadFragment into fram_layout and passes the chosen category as its
 * "name" argument. Stickers arrive through clickbg, getImage, setbgImage or the sticker picker's
 * result. Each one becomes a StickerView that addStickerView adds to image_layout and tracks in
 * mViews, while mCurrentView marks the one in edit mode. Saving clears edit mode, snapshots
 * image_layout, writes the snapshot on a background task and opens ShareActivity with the written
 * path. The layout, the current sticker and the sticker list are static, so the static entry
 * points can add stickers only after init has assigned image_layout.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Adapter.backgroundAdapter;
import com.melrabex.cuteditor.Fragments.StdownloadFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.Model.TabData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.AdManager;
import com.melrabex.cuteditor.Utils.CapturePhotoUtils;
import com.melrabex.cuteditor.Utils.Constant;
import com.melrabex.cuteditor.Utils.MyApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing StdownloadFragment.Clickbg gives this activity the clickbg callback, which turns
 * either a drawable resource id or a loadable address into a new sticker.
 */
public class StickereditActivity extends AppCompatActivity implements View.OnClickListener, StdownloadFragment.Clickbg {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int width, height;
    private RelativeLayout add;
    /**
     * Static so that the static addStickerView and setbgImage can reach it. It is set in init,
     * every sticker view is added to it, and getBitmap captures it as the saved picture.
     */
    private static RelativeLayout image_layout;
    /**
     * Sticker currently in edit mode, or null before the first sticker is added. setCurrentEdit
     * and onEdit turn the previous sticker off before switching to the new one.
     */
    private static StickerView mCurrentView;
    /**
     * Stickers in stacking order, with the last one topmost. onTop moves a sticker to the end and
     * onDeleteClick removes it, which keeps the list in step with the sticker children of
     * image_layout.
     */
    private static ArrayList<View> mViews = new ArrayList<>();
    private ImageView back, background;
    private LinearLayoutManager mLayoutManager;
    private backgroundAdapter mAdapter;
    private RecyclerView recyclerview;
    private ArrayList<BgData> bgDataArrayList = new ArrayList<>();
    private BgData bgData = new BgData();
    TextView textview, text2;
    ArrayList<TabData> tabDatas = new ArrayList<>();
    private String response, folder;
    private static String originalimage, bitmapimage;
    private ImageView save;
    /**
     * Starts empty rather than null, so onPostExecute shows the error toast only after a failed
     * save.
     */
    public static String newfilepath="";
    static Bitmap realbitmap;
    /**
     * Path from the "imagepath" extra. It is loaded as the background and is also the file the
     * saved picture is written to, so saving replaces that file.
     */
    String imgPath, mImagename;
    private SpinKitView spin_kit;
    private ProgressDialog progressDialog;
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        // The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        // Read before init, because init loads this path as the background.
        imgPath = getIntent().getStringExtra("imagepath");

        init();
        showBannerAd();
    }

    /**
     * Loads a banner into adView. The view is made visible only when onAdLoaded fires; a close or
     * a load failure just defers to the base listener.
     */
    private void showBannerAd() {
        bannerAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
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
     * Binds the views and click listeners, shows the CARTOON category, then builds the tabs. The
     * order matters: replaceFragment and setupTabIcons1 rely on text2, tabLayout and the frame
     * layout being found first.
     */
    private void init() {
        textview = findViewById(R.id.textview);
        textview.setText("StickerActivity");
        text2 = findViewById(R.id.text2);
        text2.setText("Sticker");
        back = findViewById(R.id.back);
        add = findViewById(R.id.add);

        spin_kit = findViewById(R.id.spin_kit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Wait we are fetching Image.");

        save = findViewById(R.id.save);

        tabLayout = findViewById(R.id.tabs);
        image_layout = findViewById(R.id.image_layout);
        background = findViewById(R.id.background);
        Glide.with(this).load(imgPath).into(background);

        save.setOnClickListener(this);
        add.setOnClickListener(this);

        back.setOnClickListener(this);

        // The first category is placed here because the tab listener is attached only after all
        // tabs have been added in setupTabIcons1.
        replaceFragment(new StdownloadFragment(), "CARTOON");
        setupTabIcons1();

        // A tap on the layout itself ends edit mode on the current sticker. setCurrentEditFalse
        // tolerates a null mCurrentView when no sticker exists yet.
        image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentEditFalse(mCurrentView);
            }
        });
    }

    /**
     * Builds nine category tabs from the text views of a single inflated tab_custom layout, using
     * each TextView as its tab's custom view. The listener below maps positions 0 to 8 back to the
     * same category names.
     */
    private void setupTabIcons1() {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);

        final TextView tabOne = v.findViewById(R.id.text1);
        tabOne.setText("CARTOON");

        // Only the first label starts selected, which matches the CARTOON fragment already shown
        // by init.
        tabOne.setSelected(true);
        TabLayout.Tab tabone = tabLayout.newTab();
        tabone.setCustomView(tabOne);
        tabLayout.addTab(tabone);

        final TextView tabtwo = v.findViewById(R.id.text2);
        tabtwo.setText("FESTIVAL");
        TabLayout.Tab tabtwo1 = tabLayout.newTab();
        tabtwo1.setCustomView(tabtwo);
        tabLayout.addTab(tabtwo1);

        final TextView tabthree = v.findViewById(R.id.text3);
        tabthree.setText("FOOD");
        TabLayout.Tab tabthree1 = tabLayout.newTab();
        tabthree1.setCustomView(tabthree);
        tabLayout.addTab(tabthree1);
        final TextView tabfour = v.findViewById(R.id.text4);
        tabfour.setText("FUN");
        TabLayout.Tab tabfour1 = tabLayout.newTab();
        tabfour1.setCustomView(tabfour);
        tabLayout.addTab(tabfour1);
        final TextView tabfive = v.findViewById(R.id.text5);
        tabfive.setText("HOT");
        TabLayout.Tab tabfive1 = tabLayout.newTab();
        tabfive1.setCustomView(tabfive);
        tabLayout.addTab(tabfive1);
        final TextView tabsix = v.findViewById(R.id.text6);
        tabsix.setText("NATURE");
        TabLayout.Tab tabsix1 = tabLayout.newTab();
        tabsix1.setCustomView(tabsix);
        tabLayout.addTab(tabsix1);
        final TextView tabseven = v.findViewById(R.id.text7);
        tabseven.setText("ROMANTIC");
        TabLayout.Tab tabseven1 = tabLayout.newTab();
        tabseven1.setCustomView(tabseven);
        tabLayout.addTab(tabseven1);
        final TextView tabeight = v.findViewById(R.id.text8);
        tabeight.setText("STYLE");
        TabLayout.Tab tabeight1 = tabLayout.newTab();
        tabeight1.setCustomView(tabeight);
        tabLayout.addTab(tabeight1);
        final TextView tabnine = v.findViewById(R.id.text9);
        tabnine.setVisibility(View.VISIBLE);
        tabnine.setText("WORDS");
        TabLayout.Tab tabnine1 = tabLayout.newTab();
        tabnine1.setCustomView(tabnine);
        tabLayout.addTab(tabnine1);


        // The tab position decides the category. For example, selecting position 3 replaces the
        // fragment with a new StdownloadFragment named FUN, sets text2 to FUN and colours that
        // label with colorAccent. A fresh fragment is built on every selection.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                if (tab.getPosition() == 0) {
                    replaceFragment(new StdownloadFragment(), "CARTOON");
                    text2.setText("CARTOON");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    tabOne.setTextColor(getResources().getColor(R.color.colorAccent));

                }

                if (tab.getPosition() == 1) {
                    replaceFragment(new StdownloadFragment(), "FESTIVAL");
                    text2.setText("FESTIVAL");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    // For tabs after the first, the accent colour is applied only on Lollipop or
                    // later; the first tab gets it on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabtwo.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if (tab.getPosition() == 2) {
                    text2.setText("FOOD");
                    replaceFragment(new StdownloadFragment(), "FOOD");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabthree.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if (tab.getPosition() == 3) {
                    text2.setText("FUN");
                    replaceFragment(new StdownloadFragment(), "FUN");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabfour.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if (tab.getPosition() == 4) {
                    text2.setText("HOT");
                    replaceFragment(new StdownloadFragment(), "HOT");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabfive.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if (tab.getPosition() == 5) {
                    text2.setText("NATURE");
                    replaceFragment(new StdownloadFragment(), "NATURE");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabsix.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if (tab.getPosition() == 6) {
                    text2.setText("ROMANTIC");
                    replaceFragment(new StdownloadFragment(), "ROMANTIC");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabseven.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                if (tab.getPosition() == 7) {
                    text2.setText("STYLE");
                    replaceFragment(new StdownloadFragment(), "STYLE");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabeight.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }


                if (tab.getPosition() == 8) {
                    text2.setText("WORDS");
                    replaceFragment(new StdownloadFragment(), "WORDS");
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabnine.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Resets each label to white when its tab loses selection. Every branch, tab 0
                // included, runs only on Lollipop or later, so on older versions a label keeps the
                // accent after the user switches away.
                if (tab.getPosition() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabOne.setTextColor(getResources().getColor(R.color.white));
                    }

                }
                if (tab.getPosition() == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabtwo.setTextColor(getResources().getColor(R.color.white));
                    }

                }
                if (tab.getPosition() == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabthree.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if (tab.getPosition() == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabfour.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if (tab.getPosition() == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabfive.setTextColor(getResources().getColor(R.color.white));
                    }

                }
                if (tab.getPosition() == 5) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabsix.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if (tab.getPosition() == 6) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabseven.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                if (tab.getPosition() == 7) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabeight.setTextColor(getResources().getColor(R.color.white));
                    }
                }


                if (tab.getPosition() == 8) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabnine.setTextColor(getResources().getColor(R.color.white));
                    }
                }

            }

            // Reselecting does nothing, so the current fragment is not rebuilt.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The category name travels as the "name" argument, which must be set before the fragment is
     * committed. The transaction replaces whatever is in fram_layout and adds nothing to the back
     * stack, so Back leaves the activity instead of stepping through categories.
     */
    private void replaceFragment(Fragment fragment, String name) {

        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fram_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Static entry point that adds one sticker. A resource id other than -1 takes priority.
     * Otherwise the file at bitmapUri is used if that path is non-null, else the file at imgPath2;
     * for example, setbgImage(p, null, -1) adds the bitmap decoded from p. Both files are decoded
     * before the choice is made.
     */
    public static void setbgImage(String imgPath2, String bitmapUri, int id) {

        BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapUri, mBitmapOptions);
        Bitmap alreadybitmap = BitmapFactory.decodeFile(imgPath2, mBitmapOptions);
        if(id!=-1){
            // Uses the context from MyApp because this static method has no activity instance.
            Bitmap relativebitmap = BitmapFactory.decodeResource(MyApp.getContext().getResources(), id);
            addStickerView(relativebitmap);
        }else {
            if (bitmapUri != null) {
                addStickerView(bitmap);
            } else {
                addStickerView(alreadybitmap);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add:
                ChangeActivity();
                break;
            case R.id.save:
                setCurrentEditFalse(mCurrentView);
                new DownloadImageTask(getBitmap()).execute();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Copies the drawing cache of image_layout, so the result holds the background and every
     * sticker at the view's on-screen pixel size. createBitmap makes a separate copy before the
     * cache is disabled, because disabling it releases the cached bitmap.
     */
    public Bitmap getBitmap(){
        image_layout.setDrawingCacheEnabled(true);
        image_layout.buildDrawingCache(true);
        image_layout.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(image_layout.getDrawingCache());
        image_layout.setDrawingCacheEnabled(false);

        return  b;

    }

    /**
     * Saves the snapshot off the main thread and then opens the share screen. The bitmap comes in
     * through the constructor, execute takes no arguments and doInBackground returns null, so
     * onPostExecute relies on newfilepath alone.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {

        Bitmap bmp;

        public DownloadImageTask(Bitmap bmp) {
            this.bmp= bmp;
        }

        @Override
        protected void onPreExecute() {
            // Shows the interstitial held by AdManager only if it has finished loading; the save
            // goes ahead either way.
            InterstitialAd ad = AdManager.getInstance().getAd();
            if(ad.isLoaded())
                ad.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Runs on the worker thread and leaves its outcome in newfilepath for onPostExecute.
            saveBitmap(bmp);

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap data) {
            super.onPostExecute(data);
            // newfilepath is null when saving threw an IOException: nothing is opened.
            if (newfilepath == null) {
                Toast.makeText(StickereditActivity.this, "Something Wrong.Try Again", Toast.LENGTH_LONG).show();
                return;
            }
            // Passes the saved path as "img" to ShareActivity with request code 4.
            // onActivityResult does not act on that code, because it forwards only code 101.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(StickereditActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
            Intent intent = new Intent(StickereditActivity.this, ShareActivity.class);
            intent.putExtra("img", newfilepath);
            Log.d("", "onPostExecute: " + imgPath);
            startActivityForResult(intent, 4, options.toBundle());
        }
        /**
         * Writes the bitmap as a quality-100 JPEG to imgPath, then asks the media scanner to index
         * that file and passes the decoded file with its path to CapturePhotoUtils.insertImage.
         * mkdir creates only the last level of SAVED_IMG_PATH, and only when it is absent.
         */
        private void saveBitmap(Bitmap bitmap) {
            try {
                final File dir = new File(Constant.SAVED_IMG_PATH);
                if (!dir.exists())
                    dir.mkdir();
                FileOutputStream fos = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

                // The scan request lets media queries pick up the rewritten file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(imgPath);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                stream.toByteArray();
                // newfilepath changes only after the file has been written. If writing throws, it
                // is cleared and onPostExecute opens nothing.
                newfilepath = imgPath;
                BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
                // Decodes the file just written rather than reusing the bitmap, so the image
                // passed on is the compressed JPEG as stored.
                Bitmap b = BitmapFactory.decodeFile(imgPath, mBitmapOptions);
                CapturePhotoUtils.insertImage(getContentResolver(), b, imgPath);
            } catch (IOException e) {
                newfilepath = null;
            }
        }
    }


    /**
     * Opens the sticker picker with request code 101. Its result comes back through
     * onActivityResult, which relays it to the fragments.
     */
    public void ChangeActivity() {
        Intent intent = new Intent(this, StickerActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_top, R.anim.slide_in_bottom);
        startActivityForResult(intent, 101, options.toBundle());
    }

    @Override
    public void clickbg(String bitmapUri, int id) {

        if(id!=-1){
            Bitmap relativebitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
            addStickerView(relativebitmap);
        }else {
            Glide.with(this)
                    .asBitmap()
                    .load(bitmapUri)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Log.d("Constraints", "getImage11: " + resource + "..");
                            addStickerView(resource);
                        }
                    });
        }
    }

    /**
     * Wraps the bitmap in a StickerView, adds it on top of image_layout, appends it to mViews and
     * makes it the one in edit mode. The listener keeps mViews and the layout in step: delete
     * removes the sticker from both, onEdit moves edit mode to the touched sticker, and onTop
     * moves it to the end of mViews and to the front of the layout.
     */
    public static void addStickerView(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(MyApp.getContext());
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
                // Example: with three stickers, raising the one at index 0 removes it and appends
                // it, giving the order 1, 2, 0. A sticker already at index 2 returns early.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });
        // Each sticker view spans the whole of image_layout; where the bitmap sits inside that
        // area is left to StickerView.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        image_layout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off edit mode on the previous sticker, if there is one, before marking the new one, so
     * this path never leaves two stickers in edit mode.
     */
    private static void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }
    /**
     * Ends edit mode on mCurrentView without clearing it, so the next onEdit or setCurrentEdit
     * still turns that sticker off first. The argument is not read.
     */
    private void setCurrentEditFalse(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Makes the same choice as clickbg, except that the address loaded is objects; imageuri is not
     * read.
     */
    public void getImage(String imageuri, String objects, int id) {
        if(id!=-1){
            Bitmap relativebitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
            addStickerView(relativebitmap);
        }else {
            Glide.with(this)
                    .asBitmap()
                    .load(objects)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Log.d("Constraints", "getImage11: " + resource + "..");
                            addStickerView(resource);
                        }
                    });
        }
    }

    // Hands the sticker picker's result on to the hosted fragments.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result with code 101 is forwarded. Each fragment held by the support
        // fragment manager receives it with the original code and data, while cancelled results
        // and the share screen's code 4 are dropped.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101){
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
