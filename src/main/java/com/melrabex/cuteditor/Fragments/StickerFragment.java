/*
 * Shows the stickers of one remote category in a four-column grid, downloads a picked sticker to
 * external storage while a dialog shows its progress, and lets the user apply it to the hosting
 * StickerActivity. onCreateView reads "cat_id", "isvalue" and "name". initViews builds the dialog
 * and the grid, then fetchPhotos starts a GET whose handler calls setData to install a
 * SuitRecyclerAdapter. getIamge starts a DownloadFile that sets file on success. The Apply button
 * then calls downloadclick with applying true, and only that call reaches StickerActivity.Click.
 * file, downloadpath, drpos, position and applying are shared between the dialog, the task and
 * downloadclick.
 */
package com.melrabex.cuteditor.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.cuteditor.Activity.StickerActivity;
import com.melrabex.cuteditor.Adapter.SuitRecyclerAdapter;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.Constant;
import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends Fragment {

    private String response, cateoryid, name;
    private SpinKitView spin_kit;
    private File file;
    ArrayList<BgData> photoData = new ArrayList<>();
    BgData photoDataobj = new BgData();
    private BgData bgData = new BgData();
    private RecyclerView album_recyclerview;
    private SuitRecyclerAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    String imageurl;
    private ProgressBar progressBar;
    private ImageView select_img;
    private TextView dowtxt;
    private Button apply;
    /**
     * A single dialog is created in build and reused for every download and every apply.
     */
    private AlertDialog alertDialog;
    private View dialogView;
    private boolean isvaluetrue;
    Click click;
    /**
     * position is the grid position passed to getIamge. Apply uses it only when a fresh download
     * left file set.
     */
    int position;
    /**
     * applying is true only for the duration of the Apply handler's downloadclick call.
     */
    boolean applying = false;
    /**
     * downloadpath and drpos come from the last downloadclick call. Apply falls back to them when
     * file is null.
     */
    private String downloadpath;
    private int drpos;
    private FrameLayout frameLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        if (getArguments() != null) {
            cateoryid = getArguments().getString("cat_id");
            isvaluetrue = getArguments().getBoolean("isvalue");
            name = getArguments().getString("name");
        }

        Log.d("Constraints", "onCreateView: " + cateoryid);
        initViews(view);
        fetchPhotos(cateoryid);
        return view;
    }

    private void initViews(View view) {
        // build runs first, because getIamge and DownloadFile rely on the dialog, the progress
        // views and the apply button that it creates.
        build();
        spin_kit = view.findViewById(R.id.spin_kit);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        album_recyclerview.setLayoutManager(mLayoutManager);

    }

    public void fetchPhotos(String photosetId) {
        // The URL is built the same way as in the other sticker grid: the id is appended with no
        // separator.
        String url = Constant.remote(Constant.PHOTOSET_URL) + photosetId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.get(url, new GenerateResponse());
        // The spinner is hidden again by either callback of GenerateResponse.
        spin_kit.setVisibility(View.VISIBLE);
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            response = new String(responseBody);
            spin_kit.setVisibility(View.GONE);
            setData();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure: ", statusCode + " <<====");
            spin_kit.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments reach DownloadFile as URL, file name and subfolder. position is stored after
     * execute returns, which is still before onPostExecute can run on the UI thread, so Apply
     * always sees it.
     */
    public void getIamge(String imageurl, String photoname, String folder, int position) {

        this.imageurl = imageurl;
        alertDialog.show();
        new DownloadFile().execute(imageurl, photoname, folder);
        this.position = position;
        Log.d("Constraints", "getIamge: " + imageurl);
    }

    private void setData() {

        // An empty body leaves the grid as it was.
        if (!response.equalsIgnoreCase("")) {
            try {
                JSONObject json = new JSONObject(response);
                // A fresh list is built per response, so items are replaced rather than appended.
                photoData = new ArrayList<>();
                JSONObject photoset = json.getJSONObject("photoset");
                JSONArray photos = photoset.getJSONArray("photo");

                for (int k = 0; k < photos.length(); k++) {
                    JSONObject photo = photos.getJSONObject(k);
                    if (!photo.has("url_o") || !photo.has("url_m")) continue;
                    String url_o = photo.getString("url_o");

                    String url_m = photo.getString("url_m");
                    String photoId = photo.getString("id");

                    bgData = new BgData();
                    bgData.setStickerimage(url_o);
                    bgData.setStickerthumnai(url_m);
                    bgData.setStickerbg(photoId);
                    photoData.add(bgData);
                    Log.d("Constraints", "setData: " + bgData.getStickerbg());
                }


                // The adapter is also given the recycler, the isvalue flag and the category name
                // from the arguments.
                mAdapter = new SuitRecyclerAdapter(getActivity(), photoData, StickerFragment.this, album_recyclerview, isvaluetrue, name);
                album_recyclerview.setAdapter(mAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one sticker, driving the dialog's progress views, and sets file only when the copy
     * completes.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private boolean isDownloaded;
        private String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing file here is how onPostExecute tells a failed run from a successful one.
            file = null;
            apply.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            dowtxt.setVisibility(View.VISIBLE);
            alertDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection supplies only the content length. The bytes come from a second
                // stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);//8k

                // file name from the second argument
                fileName = f_url[1] + ".png";


                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + "/CutImageSticker/";


                // Create the folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdir();
                }

                // With arguments (url, "42", "CARTOON") the target is
                // CutImageSticker/CARTOON/42.png under external storage.
                subfolder = folder + f_url[2] + "/";
                File directory1 = new File(subfolder);
                if (!directory1.exists()) {
                    directory1.mkdir();
                }

                // Output stream to write file
                Log.d("Constraints", "doInBackground: " + folder + fileName);
                // An existing file with the same name is overwritten.
                OutputStream output = new FileOutputStream(subfolder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress.... A missing (-1) or zero length publishes none.

                    if (lenghtOfFile > 0) {
                        // The percentage is computed in long before the int cast. For example, 300
                        // bytes of 1200 publishes "25".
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

                // file is set only on success (onPreExecute cleared it). The apply button reads it
                // and passes its path to the host.
                file = new File(subfolder + fileName);
                Log.d("Constraints", "doInBackground: " + file);
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {


            // The text is the integer string published in doInBackground, such as "25", which
            // shows as "Downloading..25%".
            dowtxt.setText("Downloading.." + Integer.parseInt(progress[0]) + "%");
            progressBar.setProgress(Integer.parseInt(progress[0]));

        }


        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Every row is rebound after each download, whether it succeeded or failed.
            mAdapter.notifyDataSetChanged();
            // The progress views are reset so the next download in this reused dialog starts from
            // zero.
            progressBar.setProgress(0);
            dowtxt.setText("Downloading...0%");
            // A failed download offers no Apply: it says so and closes the dialog.
            if (file == null) {
                // Here message is the failure text returned by doInBackground.
                Toast.makeText(alertDialog.getContext(), message, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                return;
            }

            // after a short delay, swap the progress views for the apply button
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dowtxt.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    apply.setVisibility(View.VISIBLE);

                }
            }, 200);

        }
    }

    /**
     * Creates the reusable download/apply dialog once and wires its two buttons.
     */
    private void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        progressBar = dialogView.findViewById(R.id.progressbar);
        dowtxt = dialogView.findViewById(R.id.dowtxt);
        select_img = dialogView.findViewById(R.id.select_img);
        apply = dialogView.findViewById(R.id.apply);

        // Apply starts hidden. It appears only after a successful download or through
        // downloadclick.
        apply.setVisibility(View.GONE);

        builder.setView(dialogView);
        alertDialog = builder.create();
        // The window background is made transparent, so only the inflated layout's own drawing is
        // visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // applying must become true before downloadclick so that the call reaches
                // StickerActivity. It is reset afterwards, so a later pick is added only by its
                // own Apply, once.
                applying = true;
               apply.setVisibility(View.GONE);
                // Priority order: the file just downloaded, then the stored downloadpath, then
                // neither. downloadclick clears file, so a later pick does not re-add it.
                if (file!=null){
                    downloadclick(null ,file.getPath(), position);
                }else if (downloadpath != null) {
                    downloadclick(downloadpath,null, drpos);
                } else {
                    downloadclick(null ,null, drpos);
                }
                applying = false;

                // Logs all of the apply state after the call.
                Log.e("Constraints", "onClick12345: "+drpos+"//"+file+"...."+downloadpath+"...."+position );
               Toast.makeText(getActivity(), "Sticker Apply Successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();


            }
        });

        // Opens a store listing through a market: URI. If no app handles that URI, the same
        // listing is opened as a web URL.
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.galleryforiphone.photos")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.galleryforiphone.photos")));
                }
            }
        });
    }

    /**
     * Stores the path and position for the apply button and shows the dialog with only apply
     * visible. The host is called only once applying is true and the host is a StickerActivity.
     */
    public void downloadclick(String downloadpath, String filePath, int drpos) {
        // These values stay stored until the next call and serve as the fallback for a later
        // Apply.
        this.downloadpath = downloadpath;
        this.drpos =drpos;
        file = null;
        alertDialog.show();
        // Only the Apply button is shown, with no progress, since nothing is downloading at this
        // point.
        progressBar.setVisibility(View.GONE);
        dowtxt.setVisibility(View.GONE);
        apply.setVisibility(View.VISIBLE);
        if(applying){
            FragmentActivity activity = getActivity();
            // If the fragment is detached, getActivity is null and fails this test, as does any
            // other host, so nothing is called.
            if (activity instanceof StickerActivity) {
                ((StickerActivity) activity).Click(downloadpath, filePath, drpos);
            }

        }

    }

    public interface Click {
        void click(String imageurl);
    }


}
