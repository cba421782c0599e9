/*
 * Shows a splash layout and, once the external storage write permission is held, waits 1600 ms and
 * then opens MainActivity and finishes. Below API 23 the permission is granted at install time, so
 * init runs at once. On API 23 and above without the permission, it is requested, and init runs
 * only from onRequestPermissionsResult if the first result is a grant; if it is denied, the splash
 * stays on screen.
 */
package com.melrabex.cuteditor.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.melrabex.cuteditor.R;

import java.util.ArrayList;
import java.util.List;

public class SplshScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splsh_screen);
        if (isStoragePermissionGranted()) {
            init();
        }
    }
    public void init() {
        // The Handler is created on the main thread, so the delayed runnable also runs there;
        // finish removes the splash from the back stack after MainActivity starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(SplshScreenActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            }
        }, 1600);

    }

    @TargetApi(23)
    private void Get_CameraAndStorage_Permission() {
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            1);
                }
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
        }
    }

    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
    /**
     * Returns true when the permission is held or the API level is below 23; otherwise it starts
     * the request and returns false, so onCreate skips init.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                Get_CameraAndStorage_Permission();
                return false;
            }
        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission that was
        // requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }
}
