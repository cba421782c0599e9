/*
 * Shows a grid of background items for CategoryFragment, pairing each BgData row with the
 * ThumnailData at the same index for its preview image. Binding loads that preview through Glide.
 * It marks the row with a check icon when the entry is bundled or its PNG already sits under
 * CutImagebackground/<foldername>/, and with a download icon otherwise. A tap sends the fragment a
 * bundled drawable value, the local file path, or the remote image path with its title and folder.
 * Non-bundled taps then redraw every row so the icons follow the files on disk. The adapter reads
 * the caller's lists in place.
 */
package com.melrabex.cuteditor.Adapter;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrabex.cuteditor.Activity.EditActivity;
import com.melrabex.cuteditor.Fragments.CategoryFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.Model.ThumnailData;
import com.melrabex.cuteditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatogoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<BgData> itemList = new ArrayList<>();
    int clickdata, pos;
    File file;
    CategoryFragment catogoryFragment;
    String filePath;
    /**
     * Root folder for downloaded backgrounds. Concatenation turns the storage File into its path
     * string, and each category's files sit in a subfolder named by foldername.
     */
    String folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";
    EditActivity editActivity;
    ArrayList<String> progress = new ArrayList<>();
    private String foldername;
    private Activity context;
    private ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();
    private boolean isvalue;
    private String path;

    /**
     * Keeps the caller's lists themselves, not copies, so later changes the caller makes show
     * after the next notify. isvalue turns on the bundled entries at the first positions, and
     * foldername picks the subfolder used for file checks and downloads.
     */
    public CatogoryAdapter(Activity context, ArrayList<BgData> barsList, ArrayList<ThumnailData> thumnailDataArrayList, CategoryFragment catogoryFragment, RecyclerView rvList, boolean isvalue, String foldername) {
        this.foldername = foldername;
        this.itemList = barsList;
        this.context = context;
        this.catogoryFragment = catogoryFragment;
        this.isvalue = isvalue;
        this.thumnailDataArrayList = thumnailDataArrayList;

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BgData data = itemList.get(position);
        // thumnailDataArrayList is read at the same index as itemList, so it must hold at least
        // as many entries, or get(position) throws.
        ThumnailData value = thumnailDataArrayList.get(position);
        Log.d("Constraints", "onBindViewHolder: " + thumnailDataArrayList.size() + "//" + itemList.size());
        // For foldername "A" and title "B" this builds .../CutImagebackground/A/B.png. filePath
        // and file are shared fields that every bind and click overwrites.
        filePath = folder + foldername + "/" + data.getTitlebg() + ".png";
        file = new File(filePath);
        progress.contains(data.getImagepath());

        // With isvalue set, a row below the bundled count shows check whatever is on disk. For
        // example, position 2 is checked even when .../A/B.png is absent, while position 7 is
        // checked only if its file exists.
        if (isvalue) {
            // The first six entries are bundled defaults and always available
            if (position < bgAdapter.bglist.length) {
                holder.download.setImageResource(R.drawable.check);
            } else {
                if (file.exists()) {
                    holder.download.setImageResource(R.drawable.check);
                } else {
                    holder.download.setImageResource(R.drawable.download);
                }
            }
            Log.d("Constraints", "onBindViewHolder: 1");
        } else {
            if (file.exists()) {
                holder.download.setImageResource(R.drawable.check);
            } else {
                holder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 2");
        }
        // The preview comes from ThumnailData, not BgData. Glide shows the placeholder drawable as
        // a thumbnail while loading, caches both source and resized data on disk, and scales the
        // image to fit within 250 by 250 pixels.
        Glide.with(context).load(value.getImagett())
                .thumbnail(Glide.with(context).load(R.drawable.ic_placeholder_loader))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(250, 250)

                        .fitCenter()
                )
                .into(holder.bgImage);

    }

    /**
     * Removes the first equal entry from progress and redraws every row. When progress is empty it
     * does nothing, not even a redraw.
     */
    public void getprogress(String list) {
        if (progress.size() != 0) {
            progress.remove(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount: " + itemList.size());
        return itemList.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder from category_adapter. download shows the check or
         * download icon chosen during binding.
         */
        public ImageView bgImage, download;
        public TextView imagename;
        public SpinKitView spin_kit1;
        RelativeLayout llVideoList;

        public ViewHolder(View view) {
            super(view);
            bgImage = view.findViewById(R.id.bgImage);
            download = view.findViewById(R.id.download);
            spin_kit1 = view.findViewById(R.id.spin_kit);
            llVideoList = view.findViewById(R.id.llVideoList);

            // The click handler reads getAdapterPosition at tap time rather than the position from
            // binding, so it uses the row's current index.
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 to 5 apply bgAdapter's built-in ART drawable at the same index.
                    // NO_POSITION (-1) also passes this test and falls to default, which does
                    // nothing.
                    if (isvalue) {
                        if (getAdapterPosition() < bgAdapter.bglist.length) {
                            switch (getAdapterPosition()) {
                                case 0:
                                    // Bundled taps pass null for both the path and the second
                                    // argument, plus the int that bgAdapter.bglist holds at this
                                    // index.
                                    catogoryFragment.downloadclick(null, null, bgAdapter.bglist[getAdapterPosition()]);
                                    break;
                                case 1:
                                    catogoryFragment.downloadclick(null, null, bgAdapter.bglist[getAdapterPosition()]);
                                    break;
                                case 2:
                                    catogoryFragment.downloadclick(null, null, bgAdapter.bglist[getAdapterPosition()]);
                                    break;
                                case 3:
                                    catogoryFragment.downloadclick(null, null, bgAdapter.bglist[getAdapterPosition()]);
                                    break;
                                case 4:
                                    catogoryFragment.downloadclick(null, null, bgAdapter.bglist[getAdapterPosition()]);
                                    break;
                                case 5:
                                    catogoryFragment.downloadclick(null, null, bgAdapter.bglist[getAdapterPosition()]);
                                    break;
                                default:
                                    break;

                            }
                            Log.d("Constraints", "onClick: " + getAdapterPosition());


                        } else {
                            // The path is rebuilt from this row, since the shared file holds
                            // whichever row was bound or clicked last.
                            filePath = folder + foldername + "/" + itemList.get(getAdapterPosition()).getTitlebg() + ".png";
                            file = new File(filePath);

                            Log.d("Constraints", "onClick: " + file);
                            // An existing file is passed by its path, with -1 as the third
                            // argument. Otherwise getIamge receives the remote imagepath, the
                            // title and foldername so the fragment can fetch it, again with -1.
                            if (file.exists()) {
                                catogoryFragment.downloadclick(file.getPath(), null, -1);
                            } else {

                                catogoryFragment.getIamge(itemList.get(getAdapterPosition()).getImagepath(), itemList.get(getAdapterPosition()).getTitlebg(), foldername, -1);

                            }

                            // Redraws every row, so each icon is checked against disk again on the
                            // next bind.
                            notifyDataSetChanged();
                        }
                    } else if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Without isvalue there are no bundled entries, so every position goes
                        // through the file check. A tap before the rows are bound again, when the
                        // position is NO_POSITION, does nothing.
                        filePath = folder + foldername + "/" + itemList.get(getAdapterPosition()).getTitlebg() + ".png";
                        file = new File(filePath);
                        if (file.exists()) {
                            catogoryFragment.downloadclick(file.getPath(), null, -1);
                        } else {

                            catogoryFragment.getIamge(itemList.get(getAdapterPosition()).getImagepath(), itemList.get(getAdapterPosition()).getTitlebg(), foldername, -1);

                        }

                        notifyDataSetChanged();
                    }

                }
            });

        }


    }


}
