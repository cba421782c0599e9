/*
 * Lists the background images stored under CutImagebackground/<name> on external storage and shows
 * them in a horizontal strip through bgAdapter. setmainData turns each file in that folder into a
 * TabData holding its path. For ART the adapter also adds six built-in backgrounds, so ART shows a
 * list even with no folder or files, while other names show downloaded_layout when nothing is
 * stored. A tap in the adapter comes back through getIamge and goes on to the host activity, which
 * must implement Clickbg. Any activity result reloads the folder.
 */
package com.melrabex.cuteditor.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrabex.cuteditor.Adapter.bgAdapter;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.Model.TabData;
import com.melrabex.cuteditor.R;

import java.io.File;
import java.util.ArrayList;

public class BgFragment extends Fragment {

    private File file;
    private Clickbg clickbgListener;
    String imageurl;

    /**
     * Implemented by the host activity; receives the tapped item's path and drawable id.
     */
    public interface Clickbg {
        public void clickbg(String byteurl, int drawable);
    }

    boolean isvalue;
    private RecyclerView album_recyclerview;
    private String response;
    private String cateoryid;
    private LinearLayout downloaded_layout;
    private bgAdapter mAdapter;

    ArrayList<TabData> tabDatas = new ArrayList<TabData>();

    BgData photoDataobj = new BgData();

    private TabData bgData = new TabData();
    private String name;
    LinearLayoutManager mLayoutManager;
    private String folder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);

        // setmainData reads name for the folder and the ART check, so a missing "name" argument
        // ends in a NullPointerException there.
        if (getArguments() != null) {
            cateoryid = getArguments().getString("id");
            isvalue = getArguments().getBoolean("value");
            name = getArguments().getString("name");

        }
        // initViews must run first, because setmainData uses both views it finds.
        initViews(view);
        setmainData();

        return view;
    }


    private void initViews(View view) {
        downloaded_layout = view.findViewById(R.id.downloaded_layout);

        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        album_recyclerview.setLayoutManager(mLayoutManager);


    }

    public void showList() {
        Log.d("Constraints", "showList: " + tabDatas.size());
        downloaded_layout.setVisibility(View.GONE);
        // A new adapter over tabDatas on each call; for ART its constructor inserts the built-ins
        // into tabDatas itself.
        mAdapter = new bgAdapter(getActivity(), name, BgFragment.this, true, tabDatas);
        album_recyclerview.setAdapter(mAdapter);
    }


    public void setmainData() {
        // A fresh list on each load, so a reload keeps neither old file entries nor the built-ins
        // inserted by the previous adapter.
        tabDatas = new ArrayList<TabData>();

        folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/" + name;
        Log.d("Constraints", "init: " + folder);
        File directory = new File(folder);
        if (directory.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case is handled like an empty folder.
            File[] listFiles = directory.listFiles();
            Log.d("Constraints", "init: " + (listFiles == null ? 0 : listFiles.length));
            if (listFiles == null || listFiles.length == 0) {

                if (name.equalsIgnoreCase("ART")) {
                    showList();
                } else {
                    downloaded_layout.setVisibility(View.VISIBLE);
                }

            } else {
                for (File item : listFiles) {

                    // Subdirectories are skipped; files keep the order listFiles returns, which
                    // File does not define.
                    if (item.isFile()) {
                        System.out.println(item.getName());
                        TabData tabData = new TabData();
                        tabData.setImagepath(item.getPath());
                        tabDatas.add(tabData);
                        Log.d("ContentValues", "listFiles: " + tabData.getImagepath());
                    }
                }
                // A folder holding only subdirectories reaches here with an empty list: ART still
                // shows its built-ins, and other names show an empty strip with downloaded_layout
                // hidden.
                showList();
                downloaded_layout.setVisibility(View.GONE);
            }

        } else {
            downloaded_layout.setVisibility(View.VISIBLE);
        }
        // The ART category always has built-in backgrounds to show; with its folder they are
        // already listed above, and a second adapter on the same list would add them again.
        if (name.equalsIgnoreCase("ART") && !directory.exists()) {
            showList();
            downloaded_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement Clickbg.
        clickbgListener = (Clickbg) activity;
    }

    /**
     * Called on a tap in bgAdapter; forwards to the host first, then keeps the path in imageurl.
     */
    public void getIamge(String data, int drawable) {
        clickbgListener.clickbg(data, drawable);
        imageurl = data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setmainData();
    }
}
