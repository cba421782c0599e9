/*
 * Lists images already saved on external storage for one category name in a horizontal row, and
 * forwards a picked image to the host through Clickbg. onCreateView reads the "id", "value" and
 * "name" arguments, looks up the views, then calls setmainData. setmainData scans
 * CutImageSticker/<name> under external storage, wraps each regular file in a TabData, and either
 * installs a bgAdapter through showList or shows the downloaded_layout placeholder.
 * onActivityResult runs the same scan again. DownloadFile is an AsyncTask that copies a URL into
 * CutImagebackground/<name>/<name>.png.
 */
package com.melrabex.cuteditor.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StdownloadFragment extends Fragment {

    /**
     * folder is recomputed on every setmainData call from name.
     */
    private String response, cateoryid, name, folder;
    private RecyclerView album_recyclerview;
    private LinearLayout downloaded_layout;
    ArrayList<TabData> tabDatas = new ArrayList<>();
    BgData photoDataobj = new BgData();
    private TabData bgData = new TabData();
    private bgAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    private File file;
    String imageurl;
    boolean isvalue;
    /**
     * clickbgListener is assigned in onAttach and receives every clickbg call made from getIamge.
     */
    private Clickbg clickbgListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        if (getArguments() != null) {
            cateoryid = getArguments().getString("id");
            isvalue = getArguments().getBoolean("value");
            name = getArguments().getString("name");
        }

        // initViews must come first, because setmainData uses both downloaded_layout and the
        // recycler.
        initViews(view);
        setmainData();
        return view;
    }

    private void initViews(View view) {
        downloaded_layout = view.findViewById(R.id.downloaded_layout);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        // A single horizontal row in normal, not reversed, order.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        album_recyclerview.setLayoutManager(mLayoutManager);

    }

    public void showList() {
        // Builds a new adapter on the current tabDatas each time, replacing any earlier one.
        mAdapter = new bgAdapter(getActivity(),name, this, tabDatas);
        album_recyclerview.setAdapter(mAdapter);
    }

    public void setmainData() {
        // Starting from an empty list means a rescan does not duplicate entries.
        tabDatas = new ArrayList<>();
        // For the name "CARTOON" this is <external storage>/CutImageSticker/CARTOON.
        folder = Environment.getExternalStorageDirectory() + "/CutImageSticker/" + name;
        Log.d("Constraints", "init: "+folder);
        File directory = new File(folder);
        if (directory.exists()) {
            // listFiles returns null when the path cannot be read as a directory, and the check
            // below covers that.
            File[] files = directory.listFiles();
            Log.d("Constraints", "init: " + (files != null ? files.length : 0));
            if (files == null || files.length == 0) {
                // When the folder is empty, only CARTOON still gets a list. Every other name shows
                // the placeholder instead.
                if (name.equalsIgnoreCase("CARTOON"))
                    showList();
                else downloaded_layout.setVisibility(View.VISIBLE);

            } else {
                for (File file : files) {
                    // Subdirectories are skipped. The order is whatever listFiles returns, which
                    // is unspecified.
                    if (file.isFile()) {
                        System.out.println(file.getName());
                        TabData data = new TabData();
                        data.setImagepath(file.getPath());
                        tabDatas.add(data);
                        Log.d("ContentValues", "listFiles: " + data.getImagepath());
                    }
                }
                showList();
                downloaded_layout.setVisibility(View.GONE);
            }
        } else {
            // A missing folder shows the placeholder. For CARTOON the block below hides it again.
            downloaded_layout.setVisibility(View.VISIBLE);
        }

        // The CARTOON category is always shown, even without downloaded files; with its folder
        // it is already listed above, and a second adapter on the same list would add its
        // built-ins again.
        if (name.equalsIgnoreCase("CARTOON") && !directory.exists()) {
            downloaded_layout.setVisibility(View.GONE);
            showList();

        }
    }

    /**
     * Copies one URL to external storage in the background and records the written file in the
     * fragment's file field.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // f_url[0] is the source URL. f_url[1] serves as both the folder name and the file
                // name, so ("u", "abc") writes CutImagebackground/abc/abc.png.
                URL url = new URL(f_url[0]);
                // This connection supplies only the content length. The bytes are read from a
                // second stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);//8k

                // file name from the second argument
                fileName = f_url[1] + ".png";

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/" + f_url[1] + "/";

                // Create the folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    // mkdir creates a single directory level and its result is ignored. If the
                    // directory is still missing, the FileOutputStream below throws and the catch
                    // returns the failure message.
                    directory.mkdir();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress.... A missing (-1) or zero length publishes none.

                    if (lenghtOfFile > 0) {
                        // The percentage is computed in long before the int cast. For example, 512
                        // bytes of 2048 gives 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        Log.d("Constraints", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }
                    //Write data
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // file is assigned only after both streams are closed, so it never points at a
                // partly written copy.
                file = new File(folder + fileName);
                Log.d("Constraints", "doInBackground1: " + file);
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, lands here and falls
                // through to the failure message.
                Log.e("Error: ", e.getMessage());
            }

            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }


        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            Log.d("Constraints", "onPostExecute: " + message);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements Clickbg.
        this.clickbgListener = (Clickbg) activity;
    }


    public void getIamge(String imageurl, int drawable) {
        // The host is told first, and only then is the URL remembered in imageurl.
        clickbgListener.clickbg(imageurl, drawable);
        this.imageurl = imageurl;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result triggers a rescan of the folder, whatever its request or result
        // code.
        setmainData();
    }
    public interface Clickbg {
        void clickbg(String imageurl, int drawable);


    }

}
