/*
 * Entry screen: two buttons both open the system picker for any image, and the request code
 * records which flow was chosen. onActivityResult copies the picked content into a file in the
 * app's private storage and hands that path to CutPasteActivity, together with a decoded bitmap
 * through its static setter, or to MainStickerActivity as the "img" extra. onCreate starts an
 * asynchronous download of the sticker catalogue while the static list is empty; GenerateResponse
 * stores the body in response and setData parses it into bgDataArrayListsticker.
 */
package com.melrabex.cuteditor.Activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. Holds the background and sticker catalogues that the other screens read, fills the
 * sticker one, and starts cut-paste or stickers with a photo picked from the gallery.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Not filled here; being public static, it lives as long as the process and is shared by every
     * screen.
     */
    public static ArrayList<BgData> bgDataArrayList = new ArrayList<>();
    /**
     * Filled only by setData.
     */
    public static ArrayList<BgData> bgDataArrayListsticker = new ArrayList<>();
    /**
     * Request codes that tell onActivityResult which button started the picker.
     */
    protected static final int SELECT_CUT_PASTE = 1;
    protected static final int SELECT_STICKER = 2;
    private Button cutpaste, sticker;
    /**
     * Body of the last successful download; set just before setData reads it.
     */
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The list is static, so it is downloaded only while it is empty; setData replaces its
        // entries.
        if (bgDataArrayListsticker.size() == 0) {
            fetchCategories();
        }
        init();
    }

    private void init() {
        cutpaste = findViewById(R.id.cutpaste);
        sticker = findViewById(R.id.sticker);
        cutpaste.setOnClickListener(this);
        sticker.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons build the same picker intent; only the request code differs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        switch (v.getId()) {
            case R.id.cutpaste:
                startActivityForResult(intent, SELECT_CUT_PASTE);
                break;
            case R.id.sticker:
                startActivityForResult(intent, SELECT_STICKER);
                break;
        }
    }

    public void fetchCategories() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 60 seconds.
        client.setTimeout(60000);
        // Constant.remote swaps the host for the cuteditor.server property when that is set.
        client.get(Constant.remote(Constant.STICKER_URL), new GenerateResponse());
    }

    private void setData() {
        // An empty body leaves the list as it was.
        if (!response.equalsIgnoreCase("")) {
            try {
                // Same shape as background.json: {"category":[{"albumId":..,"catName":..},..]}.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray catg = jsonObject.getJSONArray("category");
                // Cleared only after the body and its "category" array parse; an entry lacking a
                // key part way through stops the loop and leaves just the entries before it.
                bgDataArrayListsticker.clear();
                for (int i = 0; i < catg.length(); i++) {
                    JSONObject jobj = catg.getJSONObject(i);
                    BgData bgData = new BgData();
                    bgData.setStickerid(jobj.getString("albumId"));
                    bgData.setStickercatogory(jobj.getString("catName"));
                    bgDataArrayListsticker.add(bgData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so its callbacks can write the activity's response field.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Decoded with the platform's default charset.
            response = new String(bytes);
            Log.d("Constraints", "onSuccess: " + response);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Only logged; the list stays empty, so the next onCreate downloads again.
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI starts nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = copyPicked(data.getData());
        if (path == null) {
            return;
        }
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_top, R.anim.slide_in_bottom);
        if (requestCode == SELECT_CUT_PASTE) {
            // Decoded from the copy, not the original URI; a file that is not an image gives null,
            // which is passed on as it is.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            CutPasteActivity.setFaceBitmap(path, bitmap);
            startActivity(new Intent(this, CutPasteActivity.class), options.toBundle());
        } else if (requestCode == SELECT_STICKER) {
            Intent intent = new Intent(this, MainStickerActivity.class);
            intent.putExtra("img", path);
            startActivity(intent, options.toBundle());
        }
    }

    /**
     * Copies the picked image into a file of the app's own, so that it has a path to upload and
     * load; returns null when it cannot be read.
     */
    private String copyPicked(Uri uri) {
        // Named .jpg whatever the picked type; the timestamp keeps earlier copies from being
        // overwritten.
        File file = new File(getFilesDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream; only count bytes of each chunk are valid.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
            input.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("Constraints", "copyPicked: " + e);
            return null;
        }
    }
}
