/*
 * Shows the photos of one remote category in a four-column grid and passes a picked image URL up
 * to the hosting MainStickerActivity. onCreateView reads the "cat_id" argument, looks up the
 * views, then starts an asynchronous GET. Its GenerateResponse handler stores the body in response
 * and calls setData, which turns each photo into a BgData item and installs a SuitRecyclerAdapter
 * that is given this fragment. getIamge relays a URL to the activity captured in onAttach.
 */
package com.melrabex.cuteditor.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrabex.cuteditor.Activity.MainStickerActivity;
import com.melrabex.cuteditor.Adapter.SuitRecyclerAdapter;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.melrabex.cuteditor.Utils.Constant;
import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainStickerFragment extends Fragment {

    /**
     * response holds the last body received by GenerateResponse and is read only by setData.
     * cateoryid stays null when the fragment has no arguments.
     */
    private String response, cateoryid;
    private SpinKitView spin_kit;
    private File file;
    ArrayList<BgData> photoData = new ArrayList<>();
    BgData photoDataobj = new BgData();
    private BgData bgData = new BgData();
    private RecyclerView album_recyclerview;
    private SuitRecyclerAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    MainStickerActivity mainStickerActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        if (getArguments() != null)
            cateoryid = getArguments().getString("cat_id");

        Log.d("Constraints", "onCreateView: " + cateoryid);
        // initViews has to run before fetchPhotos, because fetchPhotos makes spin_kit visible and
        // only initViews looks it up.
        initViews(view);
        fetchPhotos(cateoryid);
        return view;
    }

    private void initViews(View view) {

        spin_kit = view.findViewById(R.id.spin_kit);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);

        // Four items per grid row.
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        album_recyclerview.setLayoutManager(mLayoutManager);

    }

    public void fetchPhotos(String photosetId) {
        Log.d("Constraints", "fetchPhotos: " + photosetId);
        // The id is appended directly with no separator. A null id is concatenated as the text
        // "null".
        String url = Constant.remote(Constant.PHOTOSET_URL) + photosetId;

        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 ms gives a 60-second timeout.
        client.setTimeout(60 * 1000);
        client.get(url, new GenerateResponse());
        // The spinner is shown once the request is queued, and either callback below hides it
        // again.
        spin_kit.setVisibility(View.VISIBLE);

    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The bytes are decoded with the platform default charset.
            response = new String(responseBody);
            spin_kit.setVisibility(View.GONE);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failure only logs the status and hides the spinner, so the grid keeps whatever
            // adapter it had.
            Log.e("onFailure: ", statusCode + " <<====");
            spin_kit.setVisibility(View.GONE);
        }
    }

    public void getIamge(String imageurl, String extra) {
        // mainStickerActivity is set only in onAttach. extra is not passed on.
        mainStickerActivity.click(imageurl);
    }

    private void setData() {

        // An empty body skips parsing and leaves the current adapter in place. A photo missing
        // url_o or url_m is skipped. One missing id throws JSONException, and then no adapter is
        // set at all, because setAdapter sits inside the same try.
        if (!response.equalsIgnoreCase("")) {
            try {
                JSONObject json = new JSONObject(response);
                // A fresh list is built for each parse, so a repeated response replaces the items
                // instead of appending to them.
                photoData = new ArrayList<>();
                JSONObject photoset = json.getJSONObject("photoset");
                JSONArray photos = photoset.getJSONArray("photo");

                // Each photo maps url_o to the full image, url_m to the thumbnail and id to
                // stickerbg. For example {"id":"7","url_o":"A","url_m":"B"} becomes image A,
                // thumbnail B, stickerbg "7".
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


                mAdapter = new SuitRecyclerAdapter(getActivity(), photoData, MainStickerFragment.this, true);
                album_recyclerview.setAdapter(mAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainStickerActivity, so this
        // fragment works only inside that activity.
        this.mainStickerActivity = (MainStickerActivity) activity;
    }

    public interface Click {
        void click(String imageurl);
    }

}
