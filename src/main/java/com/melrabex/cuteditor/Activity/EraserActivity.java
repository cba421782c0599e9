/*
 * Takes the cut-out handed over through the static setFaceBitmap, draws erase strokes into a
 * private mutable copy of it and passes the result to EditActivity. init loads the cut-out from
 * the path cutimage, falls back to realbitmap when that file cannot be decoded, and binds a Canvas
 * to the copy. The touch listener draws CLEAR strokes on that Canvas, and Done writes the copy to
 * a PNG before forwarding its path, the original path and the bitmap. When neither source yields a
 * bitmap, touches are refused.
 */
package com.melrabex.cuteditor.Activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the cut-out that CutPasteActivity saved and lets the user erase what is left around the
 * person by touch: erased pixels become transparent. Done saves the result as a PNG and opens
 * EditActivity with it.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so setFaceBitmap must set them before this activity starts.
     */
    private static String originalimage;
    /**
     * Path of the cut-out file, tried first in init.
     */
    private static String cutimage;
    /**
     * Used only when the file at cutimage cannot be decoded.
     */
    static Bitmap realbitmap;
    private ImageView erase_image, back;
    private Button done;
    /**
     * The same object the ImageView shows, so invalidating the view shows each erasure.
     */
    private Bitmap bitmap;
    /**
     * Draws into bitmap; set only when a cut-out was found.
     */
    private Canvas canvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point in bitmap pixels, not view pixels.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        init();
    }

    public static void setFaceBitmap(String original, String cutPath, Bitmap bitmap) {
        originalimage = original;
        cutimage = cutPath;
        realbitmap = bitmap;
    }

    private void init() {
        erase_image = findViewById(R.id.erase_image);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(this);
        done.setOnClickListener(this);
        // A mutable copy, so that erasing can draw into it.
        Bitmap cut = BitmapFactory.decodeFile(cutimage);
        // decodeFile gives null for a missing or unreadable file, or a null path.
        if (cut == null) {
            cut = realbitmap;
        }
        if (cut != null) {
            // The copy is ARGB_8888 so that it has an alpha channel to clear, and mutable because
            // a Canvas can only draw into a mutable bitmap.
            bitmap = cut.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
            erase_image.setImageBitmap(bitmap);
        }
        // CLEAR sets the pixels under the stroke to fully transparent whatever the paint's colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in bitmap pixels: at density 2 it is 80 pixels of the picture, so it looks
        // thinner on screen when the picture is shown scaled down.
        erasePaint.setStrokeWidth(40 * getResources().getDisplayMetrics().density);
        erase_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return erase(event);
            }
        });
    }

    /**
     * Erases along the finger's path. Touch points are mapped from the view into the bitmap, so
     * the stroke lands where the finger is whatever the picture's scale.
     */
    private boolean erase(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // The image matrix maps drawable pixels to view pixels; its inverse takes the touch into
        // the bitmap.
        erase_image.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // On DOWN the last point is reset to the touch, so a new stroke starts with a dot instead
        // of a line from where the previous one ended.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        // Each event draws one segment from the previous point; the round cap fills the joints
        // between segments.
        canvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
        lastX = point[0];
        lastY = point[1];
        erase_image.invalidate();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.done:
                String path = saveBitmap();
                if (path != null) {
                    // EditActivity reads its input from this static setter, so it must be set
                    // before the activity starts.
                    EditActivity.setFaceBitmap(path, originalimage, bitmap);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_top, R.anim.slide_in_bottom);
                    startActivity(new Intent(this, EditActivity.class), options.toBundle());
                }
                break;
        }
    }

    /** Writes the erased cut-out as a PNG, keeping its transparency; null when it cannot. */
    private String saveBitmap() {
        File folder = new File(Constant.SAVED_IMG_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The timestamp gives each save its own file.
        String path = Constant.SAVED_IMG_PATH + "erase" + System.currentTimeMillis() + ".png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG keeps the transparent pixels; the quality value has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Log.d("Constraints", "saveBitmap: " + path);
            return path;
        } catch (IOException e) {
            Log.e("Constraints", "saveBitmap: " + e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
