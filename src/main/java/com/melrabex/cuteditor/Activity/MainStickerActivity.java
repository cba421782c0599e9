/*
 * Lets the user place sticker bitmaps over the image path passed in the "img" extra, then flattens
 * the result into a JPEG and passes that file's path to ShareActivity. Each tab of the ViewPager
 * holds a MainStickerFragment for one sticker category. A fragment reports a picked image path
 * through the Click callback; Glide then decodes it, and addStickerView stacks a new StickerView
 * in image_layout. mViews mirrors the stacking order of the stickers, and mCurrentView holds the
 * one sticker in edit mode. On save, edit mode is cleared and the layout is captured on the main
 * thread; the file is then written by a background AsyncTask, which opens the share screen when it
 * finishes.
 */
package com.melrabex.cuteditor.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Fragments.MainStickerFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.CapturePhotoUtils;
import com.melrabex.cuteditor.Utils.Constant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements MainStickerFragment.Click so the sticker fragments hosted in the pager can hand a
 * chosen sticker path back to this activity.
 */
public class MainStickerActivity extends AppCompatActivity implements MainStickerFragment.Click {
    private GridLayoutManager mLayoutManager;

    private ImageView imageview,back;
    /**
     * The sticker currently in edit mode; it stays null until the first sticker is added.
     */
    private StickerView mCurrentView;
    private ImageView background;
    private RelativeLayout image_layout;
    private RecyclerView recyclerview;
    ArrayList<BgData> photoData = new ArrayList<>();
    private String response;
    private BgData bgData = new BgData();
    String path;
    private Button save;
    private TabLayout tabLayout;
    private SpinKitView spin_kit;
    private ViewPager viewPager;
    private SimpleFragmentPagerAdapter adapter;
    /**
     * Stickers in stacking order, with the last entry drawn on top; add, delete and onTop each
     * keep it in step with the children of image_layout.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    String imgPath,mImagename;
    private TextView texttitle;
    /**
     * Static, so it keeps the last saved path across instances. It is set only after the file is
     * written and scanned; an IOException in saveBitmap sets it to null.
     */
    public static String newfilepath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_sticker);
        path = getIntent().getStringExtra("img");
        imageview = findViewById(R.id.imageview);
        // Glide loads the base image asynchronously, so init runs before the image appears.
        Glide.with(this)
                .asBitmap()
                .load(path)
                .into(imageview);
        init();
    }

    /**
     * Builds a new file name from the current time in milliseconds on every call, so each save
     * gets its own file, e.g. "image1234567890123.jpg". The name is appended to SAVED_IMG_PATH
     * directly, so that constant must end with a path separator.
     */
    public void Imagepath() {
        File filepathfile = new File(Constant.SAVED_IMG_PATH);
        if (!filepathfile.exists()) {
            // mkdirs also creates any missing parent folders, which the later mkdir in saveBitmap
            // does not.
            filepathfile.mkdirs();
        }

        mImagename = "image" + Calendar.getInstance()
                .getTimeInMillis() + ".jpg";
        imgPath = Constant.SAVED_IMG_PATH + mImagename;

    }
    private void init() {
        save = findViewById(R.id.save);
        image_layout = findViewById(R.id.imagelayout);
        spin_kit = findViewById(R.id.spin_kit);

        back = findViewById(R.id.back);


        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viepager);
        adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 9 keeps up to nine pages alive on each side of the current one, so the
            // nine titled category pages stay created and their fragments are not rebuilt when
            // tabs change.
            viewPager.setOffscreenPageLimit(9);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Each tab gets a custom TextView inflated from texttab_layout so the font from
                // assets can be applied; the font is loaded again for every tab.
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
                tabLayout.getTabAt(i).setCustomView(textView);
                Typeface face = Typeface.createFromAsset(getAssets(), "roboto.regular.ttf");
                textView.setTypeface(face);

            }
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the layout itself takes the current sticker out of edit mode but leaves
                // mCurrentView set, so a later onEdit can switch away from it.
                setCurrentEditFalse(mCurrentView);
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is cleared first so that the snapshot is taken with no sticker in edit
                // state.
                setCurrentEditFalse(mCurrentView);
                // getBitmap runs here on the UI thread before the task is created; only the file
                // writing happens in the background.
                new DownloadImageTask(getBitmap()).execute();
            }
        });
    }

    MainStickerFragment.Click click;
    /**
     * Called by a fragment with the chosen sticker path; Glide decodes it asynchronously, and
     * onResourceReady adds the sticker on the main thread once the bitmap is ready.
     */
    @Override
    public void click(String imagePath) {
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.d("Constraints", "getImage11: " + resource + "..");
                        addStickerView(resource);
                    }
                });
    }

    private void addStickerView(Bitmap resource) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(resource);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the sticker from both the list and the layout keeps them in the same
                // order and size.
                mViews.remove(stickerView);
                image_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves the edit flag from the previously active sticker to the one that was
                // tapped.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // A sticker that is already last is left alone. Otherwise it moves to the end of
                // mViews and bringToFront is called, so the list order matches the draw order; for
                // example, [A,B,C] with onTop(A) becomes [B,C,A].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });
        // Each sticker view fills the whole of image_layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        image_layout.addView(stickerView, params);
        mViews.add(stickerView);
        // The new sticker becomes the active one, and the previous one leaves edit mode.
        setCurrentEdit(stickerView);

    }

    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Acts on mCurrentView rather than on its argument, and never clears the field.
     */
    private void setCurrentEditFalse(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }


    }
    /**
     * Builds image_layout's drawing cache and copies it with createBitmap, so the copy survives
     * when the cache is turned off again. The snapshot includes the base image and every sticker,
     * exactly as drawn.
     */
    public Bitmap getBitmap() {
        image_layout.setDrawingCacheEnabled(true);
        image_layout.buildDrawingCache(true);
        image_layout.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(image_layout.getDrawingCache());
        image_layout.setDrawingCacheEnabled(false);
        return bmp;
    }


    @Override
    public void onBackPressed() {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(MainStickerActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
        Intent intent = new Intent(MainStickerActivity.this, MainActivity.class);
        startActivity(intent, options.toBundle());
    }
    /**
     * Receives a bitmap that was captured before execute. doInBackground returns null, and
     * onPostExecute reads the static newfilepath instead of its argument.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap bmp;

        public DownloadImageTask(Bitmap bmp) {
            super();
            this.bmp = bmp;
            // The constructor runs on the thread that creates the task, here the UI thread, so it
            // can touch spin_kit.
            spin_kit.setColor(Color.WHITE);
        }

        @Override
        protected void onPreExecute() {

            spin_kit.setVisibility(View.VISIBLE);

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // On success saveBitmap sets newfilepath to the new file; on an IOException it sets it
            // to null.
            saveBitmap(bmp);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            spin_kit.setVisibility(View.GONE);
            // newfilepath is null when saving threw an IOException: nothing is opened.
            if (newfilepath == null) {
                Toast.makeText(MainStickerActivity.this, "Something Wrong.Try Again", Toast.LENGTH_LONG).show();
                return;
            }
            ActivityOptions options = ActivityOptions.makeCustomAnimation(MainStickerActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
            Intent intent = new Intent(MainStickerActivity.this, ShareActivity.class);
            intent.putExtra("img",newfilepath);
            Log.d("", "onPostExecute: "+newfilepath);
            // The share screen opens only on API 16 and above, where the Bundle overload of
            // startActivityForResult exists; the request code is 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivityForResult(intent,4, options.toBundle());
            }
        }
        /**
         * Imagepath first picks a fresh imgPath. The bitmap is then written as a JPEG at quality
         * 100, the stream is closed, and a media-scan broadcast announces the file. The file is
         * decoded back and handed to CapturePhotoUtils.insertImage. newfilepath changes only after
         * all of these steps finish without an IOException.
         */
        private void saveBitmap(Bitmap bitmap) {
            Imagepath();
            try {

                File filepathfile = new File(Constant.SAVED_IMG_PATH);

                if (!filepathfile.exists()) {
                    filepathfile.mkdir();
                }
                OutputStream fOut = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(imgPath));
                mediaScanIntent.setData(contentUri);
                MainStickerActivity.this.sendBroadcast(mediaScanIntent);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                byte[] byteArray = stream.toByteArray();
                BitmapFactory.Options bmo = new BitmapFactory.Options();
                // Decodes the file that was just written, so insertImage gets the JPEG as it was
                // saved rather than the in-memory capture.
                Bitmap savedImage = BitmapFactory.decodeFile(imgPath, bmo);
                CapturePhotoUtils.insertImage(MainStickerActivity.this.getContentResolver(), savedImage, imgPath);
                newfilepath = imgPath;
                Log.d("", "saveBitmap: "+newfilepath);
            } catch (IOException e) {
                newfilepath = null;
            }

        }


    }
    /**
     * Creates one MainStickerFragment per entry of MainActivity.bgDataArrayListsticker and passes
     * that entry's sticker id as "cat_id".
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Activity mContext;

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE tells the ViewPager that every page's position is unknown,
            // so notifyDataSetChanged removes and recreates all pages.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // All nine cases do the same thing with their own index; for example, position 2 gets
            // the sticker id of the third list entry. Any position above 8 returns null.
            switch (position) {
                case 0:
                    MainStickerFragment fragment0 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment0.setArguments(bundle);
                    return fragment0;
                case 1: {
                    MainStickerFragment fragment1 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment1.setArguments(bundle);
                    return fragment1;
                }
                case 2: {
                    MainStickerFragment fragment2 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment2.setArguments(bundle);
                    return fragment2;
                }
                case 3:
                    MainStickerFragment fragment3 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment3.setArguments(bundle);
                    return fragment3;
                case 4:
                    MainStickerFragment fragment4 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment4.setArguments(bundle);
                    return fragment4;
                case 5:
                    MainStickerFragment fragment5 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment5.setArguments(bundle);
                    return fragment5;
                case 6:
                    MainStickerFragment fragment6 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment6.setArguments(bundle);
                    return fragment6;
                case 7:
                    MainStickerFragment fragment7 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment7.setArguments(bundle);
                    return fragment7;
                case 8:
                    MainStickerFragment fragment8 = new MainStickerFragment();
                    bundle.putString("cat_id", MainActivity.bgDataArrayListsticker.get(position).getStickerid());
                    fragment8.setArguments(bundle);
                    return fragment8;

            }
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, but getItem and getPageTitle handle only
            // indices 0 to 8, so the list must have at most nine entries.
            return MainActivity.bgDataArrayListsticker.size();
        }

        /**
         * The title at index i labels the tab for list entry i.
         */
        private final String[] mTabsTitle = {"CARTOON","FESTIVAL","FOOD","FUN","HOT","NATURE","ROMANTIC","STYLE","WORDS"};

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabsTitle[position];
        }
    }

}
