/*
 * Shows the saved image whose path arrives in the "img" extra and offers three ways to send it: a
 * general chooser, or a send intent limited to one of two app packages. Every share wraps the file
 * in a FileProvider content URI under the authority packageName + ".provider", so the manifest
 * must declare a provider with that authority whose paths cover the file. The home button and the
 * back button both start MainActivity with the slide animation.
 */
package com.melrabex.cuteditor.Activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.cuteditor.R;
import com.bumptech.glide.Glide;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private Uri uri;
    TextView share_layout;
    TextView insta,wp_layout,fb_layout;
    private String path;
    private ImageView imageview,home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // The path comes from the save step in MainStickerActivity and is used both to display the
        // image and to build every share URI.
        path = getIntent().getStringExtra("img");
        init();
    }

    private void init() {
        insta = findViewById(R.id.tvInstagram);
        wp_layout = findViewById(R.id.tvWhatsApp);
        share_layout = findViewById(R.id.share);
        wp_layout.setOnClickListener(this);
        insta.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        imageview = findViewById(R.id.final_image);
        home = findViewById(R.id.home);
        Log.d("Constraints", "imagpath: "+path);
        Glide.with(this)
                .asBitmap()
                .load(path)
                .into(imageview);
        home.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // The Bundle overload of startActivity needs API 16, which the annotation
                // declares.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ShareActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                startActivity(intent, options.toBundle());
            }
        });

    }

    /**
     * Builds a FileProvider URI once before dispatching; the URI is not stored, because each share
     * method builds its own. getUriForFile throws if the path lies outside the provider's
     * configured roots.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        FileProvider.getUriForFile(
                this,
                getApplicationContext()
                        .getPackageName() + ".provider", new File(path));

        switch (id) {
            case R.id.tvInstagram:
                shareImageWhatsApp("com.instagram.android","Instagram");
                break;
            case R.id.share:
              shareMultiplePhotos();
                break;
            case R.id.tvWhatsApp:
                shareImageWhatsApp("com.whatsapp","Whatsapp");
                break;
        }
    }

    /**
     * Sends the one image through the system chooser with the subject "Share", and lets the user
     * pick any app that accepts image types.
     */
    public void shareMultiplePhotos() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        Uri finalImageUri=FileProvider.getUriForFile(
                this,
                getApplicationContext()
                        .getPackageName() + ".provider", new File(path));
        intent.putExtra(Intent.EXTRA_STREAM,finalImageUri);
        startActivity(Intent.createChooser(intent, "Select"));
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found; that case maps to
     * false.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Used for both fixed packages. When the package is installed, setPackage limits the chooser
     * to that app. Otherwise only a toast naming appname is shown and nothing is sent.
     */
    public void shareImageWhatsApp(String packageName,String appname){
        uri = FileProvider.getUriForFile(
                ShareActivity.this,
                getPackageName() + ".provider",
                new File(path));
        Intent waIntent = new Intent(Intent.ACTION_SEND);

        waIntent.setType("image/*");
        waIntent.putExtra(Intent.EXTRA_STREAM, uri);
        boolean installed = isPackageInstalled(packageName, this);
        if (installed) {
            waIntent.setPackage(packageName);
            startActivity(Intent.createChooser(waIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appname, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(ShareActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        startActivity(intent, options.toBundle());
    }
}
