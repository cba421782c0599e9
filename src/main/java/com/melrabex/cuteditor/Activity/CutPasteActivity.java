/*
 * Posts a picture to the Constant.CUT_URL endpoint and opens the returned image in EraserActivity,
 * and separately cuts a picture along a drawn outline for EditActivity. The static setFaceBitmap
 * must store the source path before the activity starts, because onCreate uploads that file at
 * once. dataResponseHandler saves the response bytes as a timestamped JPEG under Cut_Image on
 * external storage, passes both paths to EraserActivity.setFaceBitmap, starts it and finishes; a
 * failed request or save error shows a toast and closes the screen. setCropImg masks an image with
 * the SomeView.points polygon, trims transparent borders and hands the result to EditActivity.
 */
package com.melrabex.cuteditor.Activity;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.Constant;
import com.melrabex.cuteditor.Utils.CropingView;
import com.melrabex.cuteditor.Utils.SomeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class CutPasteActivity extends AppCompatActivity {
    private static final String TAG = "";
    protected static final int REQUEST_CAMERA = 111;
    protected static final int SELECT_FILE = 222;
    public static int screenWidth, screenHeight;
    boolean isback = false;
    AlertDialog alertDialog;
    /**
     * These public static view and bitmap references are shared by all instances and reassigned by
     * each new instance's init or by setFaceBitmap.
     */
    public static Bitmap bitmap1;
    public static ImageView cutimg;
    public static TextView cuttext;
    public static Bitmap faceBitmap;
    AlertDialog.Builder alertBuilder;
    Toolbar toolbar;
    RelativeLayout lout_croview;
    SomeView ivImg;
    Bitmap image_bitmap;
    static File file;
    File photo;
    /**
     * Stored by setCropImg along with the crop flag.
     */
    float heightratio = 0, widthratio = 0;
    /**
     * Output of setCropImg: the masked image trimmed to its visible pixels.
     */
    Bitmap resultingImage = null;

    private ImageView iv_back;
    Bitmap m_bitmap1;
    ImageView imageview;
    private LinearLayout reset, cut;

    public static ImageView tv_applay, resetimg;
    public static TextView resettxt;
    private String response;
    public static Bitmap getFaceBitmap;
    private CropingView cropingView;
    private ImageView mDrawingView;
    private Button start;
    private RelativeLayout layout_crop;
    private NumberProgressBar number_progress_bar;
    private Uri getImageUri = null;
    boolean crop;
    private ProgressDialog progressDialog;
    private float xCoOrdinate, yCoOrdinate;
    private SpinKitView spin_kit;
    private int position;
    File imageFile;
    Uri imageUri;
    private GifImageView gif;
    static String imagepath;
    Bitmap cutBitmap;
    FileOutputStream fos;
    TextView process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cutpaste);
        init();
        Button button = findViewById(R.id.install);
        // Opens the app's store listing through a market: URI, falling back to the web listing
        // when no installed app handles that scheme.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.example.photogallery")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.photogallery")));
                }
            }
        });
        // process has to be found before putData below, which writes its status text straight
        // away.
        process = findViewById(R.id.process);
        gif = findViewById(R.id.animated_gif);
        spin_kit = findViewById(R.id.spin_kit);

        imageview = findViewById(R.id.imageview);
        // isback starts false in every new instance, so onCreate always starts the upload; the
        // flag matters later, in onSuccess.
        if (!isback) {
            putData(imagepath);

        }
    }

    public void init() {
        start = findViewById(R.id.start);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Wait it's Loading");
        cuttext = findViewById(R.id.cuttext);
        resettxt = findViewById(R.id.resettxt);
        tv_applay = findViewById(R.id.tv_applay);
        resetimg = findViewById(R.id.resetimg);
        cutimg = findViewById(R.id.cutimg);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Stores the display size in the static screenWidth and screenHeight fields.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

    }

    /**
     * Must run before this activity starts, since onCreate uploads the file at the stored
     * imagepath; the bitmap goes into both static bitmap fields.
     */
    public static void setFaceBitmap(String imagepath, Bitmap bitmap) {

        getFaceBitmap = bitmap;
        faceBitmap = bitmap;
        CutPasteActivity.imagepath = imagepath;

        Log.d(TAG, "setFaceBitmap123: " + faceBitmap);

    }

    public void putData(String imagepath) {
        process.setText("Applying.....");
        Log.d(TAG, "setFaceBitmap: " + imagepath);
        try {
            // These four entries travel in the multipart body as plain text parts next to the file
            // part.
            RequestParams params = new RequestParams();
            params.put("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 5.1; 1201 Build/LMY47I)");
            params.put("Host", "prodml.dexati.com");
            params.put("Connection", "Keep-Alive");
            params.put("Accept-Encoding", "gzip");
            // RequestParams.put throws FileNotFoundException for a missing file; the catch below
            // only logs it, so no request is sent and the status stays at "Applying.....".
            params.put("file", new File(imagepath));
            AsyncHttpClient client = new AsyncHttpClient();
            // Waits up to 60 seconds for the server.
            client.setTimeout(60000);
            client.post(Constant.remote(Constant.CUT_URL), params, new dataResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class dataResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            process.setText("Building Your Image.....");
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            Log.d(TAG, "1234: " + bytes);
            // The string form is used only for logging; the file below gets the raw bytes.
            response = new String(bytes);
            File folder = new File(Environment.getExternalStorageDirectory() + "/"
                    + "Cut_Image/");

            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Names are picture_ followed by this pattern and .jpg, so two responses within the
            // same second share a name and the later write replaces the earlier file.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd'T'HHmmss");
            String newPicFile = "picture_" + dateFormat.format(new Date())
                    + ".jpg";

            photo = new File(Environment.getExternalStorageDirectory(),
                    "Cut_Image/" + newPicFile);
            try {

                Log.e("response", "" + response);
                try {
                    // If the file cannot be opened, the error is logged and passed to the catch
                    // below, so this path is not handed on.
                    FileOutputStream fos = new FileOutputStream(photo.getAbsolutePath());

                    fos.write(bytes);
                    fos.close();

                } catch (FileNotFoundException e1) {
                    Log.e("==========", "onSuccess: " + e1.getMessage());
                    e1.printStackTrace();
                    throw e1;
                }
                process.setText("Done.....");
                // Hands the uploaded path and the saved result path to EraserActivity's static
                // setter, which has to happen before EraserActivity starts.
                EraserActivity.setFaceBitmap(imagepath, photo.getAbsolutePath(), cutBitmap);
                // A back press during the upload set isback, so the result is saved but no editor
                // is opened.
                if (!isback) {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(CutPasteActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
                    Intent intent = new Intent(CutPasteActivity.this, EraserActivity.class);
                    Log.d(TAG, "onSuccess: " + photo.getAbsolutePath());
                    startActivity(intent, options.toBundle());
                    // Finishing here removes this screen from the back stack, so leaving
                    // EraserActivity does not return to the upload screen.
                    finish();

                }

            }
            catch (Exception e) {
                // Covers write and close errors as well as the rethrown FileNotFoundException.
                finish();
                Toast.makeText(getApplicationContext(), "Something Wrong.Try Again", Toast.LENGTH_LONG).show();
                Log.e(" Exception", "" + e);
            }


            Log.e(" UpdateProfile", "" + response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // A network error, timeout or non-success status lands here.
            Toast.makeText(getApplicationContext(), "Something Wrong.Try Again", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Scales the image to fit inside maxWidth by maxHeight with its aspect ratio kept, enlarging
     * small images too. Example: 2000x1000 into 1080x1920 gives ratioBitmap 2.0 and ratioMax
     * 0.5625, so width stays 1080 and height becomes 1080 / 2.0 = 540; a 500x500 image becomes
     * 1080x1080. A zero or negative bound returns the image unscaled.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            float ratioBitmap = (float) image.getWidth() / image
                    .getHeight();
            float ratioMax = (float) maxWidth / maxHeight;
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight,
                    true);
            return image;
        } else {
            return image;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;

    }


    /**
     * crop true keeps the picture inside the outline and false keeps what lies outside it; string
     * is parsed as the image URI.
     */
    public void setCropImg(boolean crop, float heightratio, float widthratio, String string) {
        this.crop = crop;
        this.heightratio = heightratio;
        this.widthratio = widthratio;
        imageUri = Uri.parse(string);
        Log.e("size", "" + SomeView.points.size());
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
        }
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        Bitmap image_bitmap;
        try {
            System.gc();

            image_bitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), imageUri);
        } catch (IOException e1) {
            e1.printStackTrace();
            image_bitmap = null;
        }
        if (image_bitmap == null) {
            return;
        }
        // The fitted image is drawn at the top-left of a screen-sized canvas, so the outline
        // points and the image share one coordinate origin.
        image_bitmap = resize(image_bitmap, screenWidth,
                screenHeight);
        resultingImage = Bitmap.createBitmap(screenWidth,
                screenHeight, image_bitmap.getConfig());
        Canvas canvas = new Canvas(
                resultingImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The path starts at the first point and then joins every point in order.
        Path path = new Path();
        for (int i = 0; i < SomeView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
            } else {
                path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
            }
        }
        // With the default paint this fills the outline with opaque black, forming the mask; an
        // empty outline draws nothing, so SRC_IN then leaves no visible pixel and the method
        // returns at the null check.
        canvas.drawPath(path, paint);
        // The mode is set only after the outline is drawn: SRC_IN keeps image pixels where the
        // mask is opaque, SRC_OUT keeps them where it is transparent.
        if (crop)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        else
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(image_bitmap, 0, 0, paint);
        // Returns null when no pixel survived the mask; then nothing is opened.
        resultingImage = CropBitmapTransparency(resultingImage);
        if (resultingImage == null) {
            return;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resultingImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.toByteArray();

        // The paths are null here, so EditActivity receives only the bitmap.
        EditActivity.setFaceBitmap(null, null, resultingImage);
        Intent intent = new Intent(CutPasteActivity.this, EditActivity.class);
        startActivity(intent);

        imageview.setImageBitmap(resultingImage);
    }

    /**
     * Trims a bitmap to the smallest rectangle holding every pixel with nonzero alpha, or returns
     * null if there is none. Example: on a 10x10 bitmap where only (3,4) and (6,8) are visible,
     * the box is x 3..6 and y 4..8, giving a 4x5 bitmap starting at (3,4). It reads pixels one by
     * one, so its cost grows with width times height.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Starting the minimums past the edges and the maximums at -1 lets any visible pixel
        // shrink the box; with none, each maximum stays below its minimum.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB int is the alpha channel.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY)) {
            return null; // Bitmap is entirely transparent
        }

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == SELECT_FILE) {
            data.getData();

            try {
                Glide.with(CutPasteActivity.this).asBitmap().load(imageFile).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 2) {
            // For request code 2, a null result intent closes this screen with RESULT_OK.
            if (null == data) {
                this.setResult(RESULT_OK);
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Set before super so that a pending upload response does not launch EraserActivity after
        // the user has left.
        isback = true;
        super.onBackPressed();


    }
}
