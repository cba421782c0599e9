/*
 * Binds TabData rows to image views and routes taps to the activity that built the adapter. Each
 * row loads through Glide either a drawable resource or an image path, depending on whether
 * getDrawable returns -1. A tap passes the row's image path and drawable value to EditActivity's
 * getImage. In sticker edit mode it goes instead to StickereditActivity's getImage, with null as
 * the first argument.
 */
package com.melrabex.cuteditor.Adapter;

import android.app.Activity;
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

import com.melrabex.cuteditor.Activity.EditActivity;
import com.melrabex.cuteditor.Activity.StickereditActivity;
import com.melrabex.cuteditor.Model.TabData;
import com.melrabex.cuteditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists TabData items for EditActivity, or for StickereditActivity when forStickerEdit is set.
 * Each constructor inserts six bundled drawables at the front of the caller's list.
 */
public class backgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TabData> itemList = new ArrayList<>();
    EditActivity editActivity;
    int clickdata;
    /**
     * Holds the linear view found by whichever ViewHolder was constructed most recently, since
     * every holder writes to this one adapter-wide field.
     */
    LinearLayout linear;
    StickereditActivity stickereditActivity;
    boolean forStickerEdit;
    /**
     * Six drawable ids in each array. The constructors wrap them, in this order, in new TabData
     * entries placed at indices 0 to 5.
     */
    int[] bglist = {R.drawable.bg_default, R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5};
    int[] stickerlist = {R.drawable.sticker_default, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5};
    private Activity context;
    private ProgressBar mProgressBar;
    private String path;

    /**
     * Adds to barsList itself, which is also itemList, so the caller's list grows. For example,
     * [X, Y] becomes six bundled entries followed by X and Y, eight in all, and building a second
     * adapter on the same list adds six more. forStickerEdit stays false with this constructor, so
     * taps go to editActivity.
     */
    public backgroundAdapter(Activity context, ArrayList<TabData> barsList, EditActivity editActivity, RecyclerView rvList) {
        this.itemList = barsList;
        this.context = context;
        this.editActivity = editActivity;
        // Prepend the bundled backgrounds to the list
        for (int i = 0; i < bglist.length; i++) {
            TabData data = new TabData();
            data.setDrawable(bglist[i]);
            barsList.add(i, data);
        }
    }

    /**
     * Inserts the sticker drawables into the caller's list the same way. editActivity stays null,
     * and taps reach StickereditActivity's getImage when forStickerEdit is true.
     */
    public backgroundAdapter(StickereditActivity context, ArrayList<TabData> barsList, StickereditActivity stickereditActivity, Boolean forStickerEdit) {
        this.itemList = barsList;
        this.context = context;
        this.stickereditActivity = stickereditActivity;
        // forStickerEdit arrives as a Boolean, so passing null throws NullPointerException when it
        // is unboxed here.
        this.forStickerEdit = forStickerEdit;
        // Prepend the bundled stickers to the list
        for (int i = 0; i < stickerlist.length; i++) {
            TabData data = new TabData();
            data.setDrawable(stickerlist[i]);
            itemList.add(i, data);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bg_layout_row, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final TabData tabData = itemList.get(position);

        // Sticker edit rows also give linear the bt background before the image loads. Apart from
        // that, both branches load the image the same way.
        if (forStickerEdit) {
            linear.setBackgroundResource(R.drawable.bt);
            // -1 in drawable marks an entry that uses its image path. Any other value is loaded as
            // a drawable resource id, as for the bundled entries.
            if (tabData.getDrawable() == -1) {
                Glide.with(context).load(tabData.getImagepath())
                        .apply(new RequestOptions())
                        .into(holder.bgImage);
            } else {

                Glide.with(context).load(tabData.getDrawable())
                        .apply(new RequestOptions())
                        .into(holder.bgImage);

            }


        } else {
            if (tabData.getDrawable() == -1) {
                Glide.with(context).load(tabData.getImagepath())
                        .apply(new RequestOptions())
                        .into(holder.bgImage);
            } else {

                Glide.with(context).load(tabData.getDrawable())
                        .apply(new RequestOptions())
                        .into(holder.bgImage);

            }
        }

        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                if (forStickerEdit) {
                    // This uses the position captured at bind time, not getAdapterPosition. Any
                    // exception from either callback is caught and logged.
                    stickereditActivity.getImage(null, itemList.get(position).getImagepath(),tabData.getDrawable());
                } else {
                        editActivity.getImage(itemList.get(position).getImagepath(),tabData.getDrawable());
                }
                } catch (Exception e) {
                    Log.e("Constraints", "onClick: ", e);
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
        public ImageView bgImage;
        public TextView imagename;

        public ViewHolder(View view) {
            super(view);
            // Looks up frame_image for this row and overwrites the shared linear field with this
            // row's layout.
            bgImage = view.findViewById(R.id.frame_image);
            linear = view.findViewById(R.id.linear);

        }


    }


}
