/*
 * Shows a row of images from a TabData list and reports taps to one of two fragments.
 * onBindViewHolder loads each item with Glide, from its resource id or, when that id is -1, from
 * its image path. The constructor chosen fixes who gets taps: the BgFragment one sets
 * forBgFragment true, the other routes to StdownloadFragment. For the folder names ART and CARTOON
 * the constructors insert built-in drawables at the front of the caller's list, and the adapter
 * then shows them as its own items.
 */
package com.melrabex.cuteditor.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrabex.cuteditor.Fragments.BgFragment;
import com.melrabex.cuteditor.Fragments.StdownloadFragment;
import com.melrabex.cuteditor.Model.TabData;
import com.melrabex.cuteditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class bgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list this adapter binds: the caller's list, set by the constructor.
     */
    public List<TabData> itemList = new ArrayList<>();
    /**
     * Every ViewHolder constructor writes this shared field, so it holds the linear view of the
     * most recently created row.
     */
    LinearLayout linear;

    BgFragment bgFragment;
    StdownloadFragment stdownloadFragment;
    private Context context;
    boolean forBgFragment;
    private String path;
    private String foldername;
    private ProgressBar mProgressBar;
    /**
     * Built-in backgrounds placed in front of the list when the folder name is ART.
     */
    static int[] bglist = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.a5, R.drawable.a6
    };

    /**
     * Built-in stickers placed in front of the list when the folder name is CARTOON.
     */
    static int[] stickerlist = {R.drawable.sticker_default, R.drawable.b1, R.drawable.b2,
            R.drawable.b3, R.drawable.b4, R.drawable.b5
    };

    int clickdata;

    /**
     * Mutates the caller's list: for ART, a1 to a6 go to indexes 0 to 5 and shift what was there,
     * so a list of 2 files becomes 8 items with the files last. The match ignores case, so "art"
     * counts too, and a null foldername throws NullPointerException. Building a second adapter
     * over the same list inserts the six again.
     */
    public bgAdapter(Context context, String foldername, BgFragment bgFragment,
                     boolean forBgFragment, ArrayList<TabData> tabdataList) {

        this.itemList = tabdataList;
        this.foldername = foldername;
        this.context = context;
        this.bgFragment = bgFragment;
        this.forBgFragment = forBgFragment;

        if (foldername.equalsIgnoreCase("ART")) {
            for (int i = 0; i < bglist.length; i++) {
                TabData tabData = new TabData();
                tabData.setDrawable(bglist[i]);
                tabdataList.add(i, tabData);
            }

        }
    }

    /**
     * Leaves forBgFragment false and bgFragment null, so clicks from this adapter always go to
     * stdownloadFragment. For CARTOON, sticker_default becomes the first item.
     */
    public bgAdapter(Context context, String foldername, StdownloadFragment stdownloadFragment,
                     ArrayList<TabData> tabdataList) {
        this.itemList = tabdataList;
        this.context = context;
        this.stdownloadFragment = stdownloadFragment;
        this.foldername = foldername;

        if (foldername.equalsIgnoreCase("CARTOON")) {
            for (int i = 0; i < stickerlist.length; i++) {
                TabData tabData = new TabData();
                tabData.setDrawable(stickerlist[i]);
                tabdataList.add(i, tabData);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bg_layout_row, viewGroup, false);
        // There is only one view type, so every holder is this ViewHolder, which the casts in
        // onBindViewHolder rely on.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A drawable of -1 marks an item with no resource id, which is loaded from its image path
        // instead. Both forBgFragment branches load the same way; forBgFragment only matters for
        // click routing.
        final TabData tabData = itemList.get(position);
        if (forBgFragment) {
            if (tabData.getDrawable() == -1) {
                Glide.with(context).load(tabData.getImagepath())
                        .apply(new RequestOptions())
                        .into(((ViewHolder) holder).bgImage);
            } else {
                Glide.with(context).load(tabData.getDrawable())
                        .apply(new RequestOptions())
                        .into(((ViewHolder) holder).bgImage);
            }
        } else {
            if (tabData.getDrawable() == -1) {
                Glide.with(context).load(tabData.getImagepath())
                        .apply(new RequestOptions())
                        .into(((ViewHolder) holder).bgImage);
            } else {
                Glide.with(context).load(tabData.getDrawable())
                        .apply(new RequestOptions())
                        .into(((ViewHolder) holder).bgImage);
            }
        }


        ((ViewHolder) holder).bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forBgFragment must match the constructor used, because the receiver the other
                // constructor sets is left null here.
                if (forBgFragment) {
                    // The path is read from the list at tap time, the drawable from the item
                    // captured when the row was bound.
                    bgFragment.getIamge(itemList.get(position).getImagepath(),
                            tabData.getDrawable());
                } else {
                    stdownloadFragment.getIamge(itemList.get(position).getImagepath(),
                            tabData.getDrawable());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount: " + itemList.size());
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView bgImage;
        TextView imagename;

        public ViewHolder(View view) {
            super(view);
            // frame_image is both the Glide target and the tap target for the row.
            bgImage = view.findViewById(R.id.frame_image);
            linear = view.findViewById(R.id.linear);

        }
    }
}
