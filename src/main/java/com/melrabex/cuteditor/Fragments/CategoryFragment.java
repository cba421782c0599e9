/*
 * Fetches a category's photo list over HTTP, shows it in a two-column grid through
 * CatogoryAdapter, and downloads a chosen background to external storage. The response is split by
 * title into thumbnails and backgrounds. getIamge starts DownloadFile, and downloadclick reopens
 * the dialog for an image already at hand. One dialog, built once per view in build, shows
 * download progress and then an Apply button. Apply forwards the choice to
 * BackgroundImageActivity.Click through downloadclick, using the shared file, position,
 * downloadpath and drpos fields left by the last download or pick.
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

import com.melrabex.cuteditor.Activity.BackgroundImageActivity;
import com.melrabex.cuteditor.Adapter.CatogoryAdapter;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.Model.ThumnailData;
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

public class CategoryFragment extends Fragment {
    private RecyclerView album_recyclerview;
    private ImageView select_img;
    private AlertDialog alertDialog;
    private View dialogView;
    private ProgressBar progressBar;
    private TextView dowtxt;
    private Button apply;
    private String response;
    private String cateoryid;
    GridLayoutManager mLayoutManager;
    private File file;
    private CatogoryAdapter mAdapter;
    private SpinKitView spin_kit;
    ArrayList<BgData> photoData = new ArrayList<BgData>();
    ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<ThumnailData>();
    private BgData bgData = new BgData();
    private String name;
    /**
     * List position passed to the last getIamge, sent along with the downloaded file on Apply.
     */
    int position;
    FrameLayout frameLayout;
    boolean isvalue;
    private int progressStatus = 0;
    private Handler handler = new Handler();
     /**
      * Path and position from the last downloadclick, used by Apply when no downloaded file is
      * pending.
      */
     private String downloadpath;
     private int drpos;
     String catName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);

        // id is appended to the fetch URL, name is passed to CatogoryAdapter and name1 is kept in
        // catName.
        if (getArguments() != null) {
            cateoryid = getArguments().getString("id");
            isvalue = getArguments().getBoolean("value");
            name = getArguments().getString("name");
            catName = getArguments().getString("name1");
        }
        // initViews must come before fetchPhotos, which shows spin_kit, and before the response,
        // which sets the adapter on album_recyclerview.
        initViews(view);
        fetchPhotos(cateoryid);
        return view;
    }

    private void initViews(View view) {
        // build comes first so the dialog and its views exist before any download or pick uses
        // them.
        build();
        spin_kit = view.findViewById(R.id.spin_kit);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        album_recyclerview.setLayoutManager(mLayoutManager);
    }

    public void fetchPhotos(String catID) {

        // Only page 1 is fetched, so at most 500 photos appear. setData reads a missing url_o or
        // url_m as empty, so that photo's download fails and the other photos stay listed.
        String url = Constant.remote(Constant.PHOTOSET_URL) + catID;
        Log.d("Constraints", "fetchPhotos: " + catID);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        // The 60000 ms timeout is 60 seconds; either callback hides the spinner shown next.
        client.get(url, new CategoryFragment.GenerateResponse());
        spin_kit.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the photoset request: success parses the body, while failure only hides the spinner
     * and logs, leaving the grid as it was.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset.
            response = new String(responseBody);
            spin_kit.setVisibility(View.GONE);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            spin_kit.setVisibility(View.GONE);
            Log.e("onFailure: ", "" + statusCode + " <<====");
        }
    }

    public void getIamge(String image, String name, String subfolder, int position) {

        // Arguments are the image URL, the file name without .png and the folder under
        // CutImagebackground. execute returns at once, and position is set in the same main-thread
        // call, so it is set before onPostExecute can run.
        new DownloadFile().execute(image, name, subfolder);

        Log.d("Constraints", "getIamge: " + image + "//" + name);

        this.position = position;

    }

    /**
     * Reopens the dialog in its Apply state. applying is true only during Apply's own call, so a
     * pick forwards nothing until its Apply. A new pick drops the last downloaded file, so Apply
     * then applies this pick rather than that file.
     */
    public void downloadclick(String downloadpath, String path, int drpos) {
        alertDialog.show();
        apply.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        dowtxt.setVisibility(View.GONE);
        this.downloadpath = downloadpath;
        this.drpos = drpos;
        file = null;
        if (applying) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BackgroundImageActivity) {
                BackgroundImageActivity bgActivity = (BackgroundImageActivity) activity;
                // Forwarded only when the host is BackgroundImageActivity; any other host receives
                // nothing.
                bgActivity.Click(downloadpath, path, drpos);
            }
            Log.d("Constraints", "downloadclick: " + drpos);
        }


    }

    boolean applying = false;

    private void setData() {
        // An empty body is ignored and the previous adapter stays.
        if (!response.equalsIgnoreCase("")) {
            JSONObject jsonResponseMain;
            try {
                jsonResponseMain = new JSONObject(response);
                // photoData and thumnailDataArrayList are rebuilt on each response.
                photoData = new ArrayList<>();
                thumnailDataArrayList = new ArrayList<>();
                JSONObject jsonObj = jsonResponseMain.getJSONObject("photoset");
                JSONArray jsonArray = jsonObj.getJSONArray("photo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject photo = jsonArray.getJSONObject(i);
                    String url_o = photo.optString("url_o");
                    String url_m = photo.optString("url_m");
                    // getString throws JSONException when id or title is missing, which abandons
                    // the whole response before any adapter is set.
                    String id = photo.getString("id");
                    String title = photo.getString("title");
                    ThumnailData thumnailData = new ThumnailData();
                    bgData = new BgData();
                    // Photos titled with "_T" or "_t" are thumbnails, the rest are backgrounds
                    if (title.contains("_T")) {
                        thumnailData.setNamebg(title);
                        thumnailData.setImagett(url_m);
                        thumnailDataArrayList.add(thumnailData);
                    } else if (title.contains("_t")) {
                        // The match is a plain contains, so a title such as sea_top also lands
                        // here with the thumbnails.
                        thumnailData.setNamebg(title);
                        thumnailData.setImagett(url_m);
                        thumnailDataArrayList.add(thumnailData);
                    } else {
                        // Backgrounds store the photo id, not its title, as titlebg; url_o is the
                        // full image and url_m the preview.
                        bgData.setImagepath(url_o);
                        bgData.setThumnail(url_m);
                        bgData.setTitlebg(id);
                        photoData.add(bgData);
                    }
                }
                // Each response replaces the adapter, so a second fetch shows only its own photos.
                mAdapter = new CatogoryAdapter(getActivity(), photoData, thumnailDataArrayList,
                        CategoryFragment.this, album_recyclerview, isvalue, name);
                album_recyclerview.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parameters are the URL, the file name and the subfolder; the returned string is the message
     * shown when the download fails.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private String subfolder;
        private boolean isDownloaded;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            file = null;
            // Apply stays hidden until this download succeeds.
            apply.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            dowtxt.setVisibility(View.VISIBLE);
            alertDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            Log.d("Constraints", "doInBackground: " + name);
            try {
                URL url = new URL(f_url[0]);
                // This first connection supplies only the content length; the bytes come from
                // url.openStream, a second request.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                fileName = f_url[1] + ".png";
                folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";

                File directory = new File(folder);
                if (!directory.exists()) {
                    // mkdir creates one level only; if it fails, FileOutputStream throws and the
                    // catch reports the failure.
                    directory.mkdir();
                }
                // Example: subfolder ART and name 42 give CutImagebackground/ART/42.png, which is
                // the folder BgFragment lists for ART.
                subfolder = folder + f_url[2] + "/";
                File directory1 = new File(subfolder);
                if (!directory1.exists()) {
                    directory1.mkdir();
                }

                // A file of the same name is overwritten.
                OutputStream output = new FileOutputStream(subfolder + fileName);
                // Reads up to 1024 bytes at a time; count is the number actually read.
                byte data[] = new byte[1024];

                long total = 0;
                // Percentages use long division, so 512000 of 1024000 bytes gives 50. A missing
                // (-1) or zero length publishes no progress.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        Log.d("Constraints", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

                // file is only set on success; onPreExecute cleared it, so a failed download
                // leaves it null.
                file = new File(subfolder + fileName);
                Log.d("Constraints", "doInBackground1: " + file);
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // Any failure, including a malformed or empty URL, returns this message, which
                // onPostExecute shows as a toast.
                Log.e("Error: ", e.getMessage());
                return "Something went wrong";
            }
        }

        /**
         * The value is the whole percentage string published in doInBackground, from 0 to 100.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            dowtxt.setText("Downloading..." + Integer.parseInt(progress[0]) + "%");
            progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Rebinds every grid item after the download.
            mAdapter.notifyDataSetChanged();
            // Resets the bar and text so the reused dialog starts at 0% on the next download.
            progressBar.setProgress(0);
            dowtxt.setText("Downloading...0%");
            dowtxt.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // A failed download offers no Apply: it says so and closes the dialog.
            if (file != null) {
                apply.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(alertDialog.getContext(), message, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
            Log.d("Constraints", "onPostExecute: " + message);

        }
    }

    /**
     * Builds the dialog used for progress and Apply, once per view, and reuses it for every
     * download and pick.
     */
    private void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        progressBar = dialogView.findViewById(R.id.progressbar);
        dowtxt = dialogView.findViewById(R.id.dowtxt);
        select_img = dialogView.findViewById(R.id.select_img);
        apply = dialogView.findViewById(R.id.apply);
        alertDialog = builder.setView(dialogView).create();
        // A transparent window background leaves only the dialog layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a store listing through the market: scheme, and falls back to the web page
                // when no app handles that scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galleryforiphone.photos")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.galleryforiphone.photos")));
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before downloadclick so the click is forwarded to the activity, and reset
                // after it, so a later pick is applied only by its own Apply.
                applying = true;
                apply.setVisibility(View.GONE);
                // Priority: the file just downloaded with its position, then downloadpath, then
                // nothing. downloadclick overwrites the stored downloadpath with its argument and
                // clears file.
                if (file != null) {
                    downloadclick(null, file.getPath(), position);
                } else if (downloadpath != null) {
                    downloadclick(downloadpath, null, drpos);
                } else {
                    downloadclick(null, null, drpos);
                }
                applying = false;
                Log.e("Constraints", "onClick12345: " + drpos + "//" + file + "...." + downloadpath + "...." + position);
                // The toast and dismiss follow every Apply, also when no BackgroundImageActivity
                // received it.
                Toast.makeText(getActivity(), "Background Apply Successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
    }


}
