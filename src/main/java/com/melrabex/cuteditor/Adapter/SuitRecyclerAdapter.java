/*
 * Shows sticker items from a BgData list in a grid for one of two fragments; which one depends on
 * the constructor that built the adapter. Binding loads either the full sticker image or its
 * thumbnail through Glide. Outside main sticker mode it marks each row with a check or download
 * icon, based on the bundled range or a file check under CutImageSticker/<foldername>/. A tap
 * hands the fragment a local path, a remote image path or a bundled drawable value. After a
 * non-bundled tap in sticker mode, all rows are redrawn so the icons follow the files on disk.
 */
package com.melrabex.cuteditor.Adapter;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrabex.cuteditor.Fragments.MainStickerFragment;
import com.melrabex.cuteditor.Fragments.StickerFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of stickers with two modes, chosen by the constructor used. With mainSticker
 * (MainStickerFragment) the full image is shown and the download icon is hidden. Otherwise
 * (StickerFragment) thumbnails carry a check or download icon for
 * CutImageSticker/<foldername>/<stickerbg>.png.
 */
public class SuitRecyclerAdapter extends RecyclerView.Adapter<SuitRecyclerAdapter.ViewHolder> {
    String filePath;
    File file;
    public List<BgData> itemList = new ArrayList<>();
    /**
     * Root folder for stickers. Concatenation turns the storage File into its path string, and
     * each set lives in a subfolder named by foldername.
     */
    String folder = Environment.getExternalStorageDirectory() + "/CutImageSticker/";
    ArrayList<String> progress = new ArrayList<>();
    /**
     * Set once by the constructor and read in binding, in ViewHolder creation and in clicks, so
     * one adapter never mixes the two modes.
     */
    boolean mainSticker;
    MainStickerFragment mainStickerFragment;
    StickerFragment stickerFragment;
    private Activity context;
    private String foldername;
    private boolean isvaluetrue;
    private String path;

    /**
     * Pass mainSticker as true here. The false branches call stickerFragment, which this
     * constructor leaves null, and foldername also stays unset.
     */
    public SuitRecyclerAdapter(Activity context, ArrayList<BgData> barsList, MainStickerFragment mainStickerFragment, boolean mainSticker) {
        this.itemList = barsList;
        this.context = context;
        this.mainStickerFragment = mainStickerFragment;
        this.mainSticker = mainSticker;
        notifyDataSetChanged();
    }

    /**
     * isvaluetrue enables the six bundled entries at positions 0 to 5. mainSticker keeps its
     * default of false, so this adapter never runs in main sticker mode.
     */
    public SuitRecyclerAdapter(Activity context, ArrayList<BgData> barsList, StickerFragment stickerFragment, RecyclerView rvList, boolean isvaluetrue, String foldername) {
        // Keeps the list by reference, not as a copy, so the fragment's later changes to it show
        // after a notify.
        this.foldername = foldername;

        this.itemList = barsList;
        this.context = context;
        this.stickerFragment = stickerFragment;

        this.isvaluetrue = isvaluetrue;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {

        return itemList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BgData data = itemList.get(position);
        // For foldername "A" and stickerbg "B" this builds .../CutImageSticker/A/B.png.
        // filePath and file are shared fields that every bind and click overwrites.
        filePath = folder + foldername + "/" + data.getStickerbg() + ".png";
        file = new File(filePath);
        progress.contains(data.getStickerimage());

        // Main sticker mode hides the download icon and loads the full stickerimage, fitted within
        // 250 by 250 pixels. Nothing in this branch reads file or filePath.
        if (mainSticker) {

            holder.download.setVisibility(View.GONE);
            Glide.with(context).load(data.getStickerimage())
                    .thumbnail(Glide.with(context).load(R.drawable.ic_placeholder_loader))

                    .apply(new RequestOptions()
                            .override(250, 250)

                            .diskCacheStrategy(DiskCacheStrategy.ALL)

                            .fitCenter())

                    .into(holder.bgImage);

        } else {

            // With isvaluetrue, positions below bgAdapter.stickerlist's length always show check.
            // Later positions, like every row without isvaluetrue, show check only when their PNG
            // exists: position 8 with foldername "A" and stickerbg "B" checks .../A/B.png.
            if (isvaluetrue) {
                // Rebuilds the same path as above, since itemList.get(position) is the same item
                // as data.
                filePath = folder + foldername + "/" + itemList.get(position).getStickerbg() + ".png";
                file = new File(filePath);

                // The first six entries are bundled defaults and always available
                if (position < bgAdapter.stickerlist.length) {
                    holder.download.setImageResource(R.drawable.check);
                } else {
                    if (file.exists()) {
                        holder.download.setImageResource(R.drawable.check);
                    } else {
                        holder.download.setImageResource(R.drawable.download);
                    }
                }
            } else {
                if (file.exists()) {
                    holder.download.setImageResource(R.drawable.check);
                } else {
                    holder.download.setImageResource(R.drawable.download);
                }
            }


            // Sticker mode previews stickerthumnai rather than stickerimage, scaled to fit 200 by
            // 200 pixels, over the placeholder loader, with source and resized data cached on
            // disk.
            Glide.with(context).load(data.getStickerthumnai())
                    .thumbnail(Glide.with(context).load(R.drawable.ic_placeholder_loader))

                    .apply(new RequestOptions()
                            .override(200, 200)

                            .diskCacheStrategy(DiskCacheStrategy.ALL)

                            .fitCenter())

                    .into(holder.bgImage);


        }

    }

    /**
     * Removes the first equal entry from progress and redraws all rows. With an empty list it
     * returns without redrawing.
     */
    public void getprogress(String list) {
        if (progress.size() != 0) {
            progress.remove(list);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImage, download;
        TextView imagename;
        public SpinKitView spin_kit1;


        public ViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.bgImage);
            download = itemView.findViewById(R.id.download);
            spin_kit1 = itemView.findViewById(R.id.spin_kit);
            // mainSticker is fixed at construction, so in main sticker mode every holder gets this
            // 10 px padding.
            if (SuitRecyclerAdapter.this.mainSticker) {
                bgImage.setPadding(10, 10, 10, 10);
            }
            // The listener reads getAdapterPosition at tap time, so it uses the row's current
            // index rather than the one it had when bound.
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SuitRecyclerAdapter.this.mainSticker) {

                        // In main sticker mode a local copy at .../<foldername>/<stickerbg>.png is
                        // preferred. Its path goes to getIamge if it exists, otherwise the remote
                        // stickerimage does. stickerbg is the second argument in both cases, and
                        // no redraw follows.
                        filePath = folder + foldername + "/" + itemList.get(getAdapterPosition()).getStickerbg() + ".png";
                        file = new File(filePath);
                        if (file.exists()) {
                            mainStickerFragment.getIamge(file.getPath(), itemList.get(getAdapterPosition()).getStickerbg());
                        } else {
                            mainStickerFragment.getIamge(itemList.get(getAdapterPosition()).getStickerimage(), itemList.get(getAdapterPosition()).getStickerbg());

                        }
                    } else {
                        if (isvaluetrue) {
                            // Positions 0 to 5 apply bgAdapter's built-in CARTOON drawable at the
                            // same index. NO_POSITION (-1) also passes this test and falls to
                            // default, which does nothing.
                            if (getAdapterPosition() < bgAdapter.stickerlist.length) {
                                switch (getAdapterPosition()) {
                                    case 0:
                                        // Bundled taps send null for both paths and the int that
                                        // bgAdapter.stickerlist holds at this index. No redraw
                                        // follows.
                                        stickerFragment.downloadclick(null, null, bgAdapter.stickerlist[getAdapterPosition()]);
                                        break;
                                    case 1:
                                        stickerFragment.downloadclick(null, null, bgAdapter.stickerlist[getAdapterPosition()]);
                                        break;
                                    case 2:
                                        stickerFragment.downloadclick(null, null, bgAdapter.stickerlist[getAdapterPosition()]);
                                        break;
                                    case 3:
                                        stickerFragment.downloadclick(null, null, bgAdapter.stickerlist[getAdapterPosition()]);
                                        break;
                                    case 4:
                                        stickerFragment.downloadclick(null, null, bgAdapter.stickerlist[getAdapterPosition()]);
                                        break;
                                    case 5:
                                        stickerFragment.downloadclick(null, null, bgAdapter.stickerlist[getAdapterPosition()]);
                                        break;
                                    default:
                                        break;

                                }

                            } else {
                                filePath = folder + foldername + "/" + itemList.get(getAdapterPosition()).getStickerbg() + ".png";
                                file = new File(filePath);
                                // A saved sticker is applied by its path with -1 and confirmed
                                // with a short toast. A missing one goes to getIamge with the
                                // remote stickerimage, stickerbg and foldername so the fragment
                                // can fetch it.
                                if (file.exists()) {
                                    stickerFragment.downloadclick(file.getPath(), null, -1);
                                    Toast.makeText(context, "Sticker Apply Successfully", Toast.LENGTH_SHORT).show();

                                } else {
                                    stickerFragment.getIamge(itemList.get(getAdapterPosition()).getStickerimage(), itemList.get(getAdapterPosition()).getStickerbg(), foldername, -1);

                                }
                                // Redraws every row so the icons are checked against disk again on
                                // the next bind.
                                notifyDataSetChanged();
                            }
                        } else if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // A tap before the rows are bound again (NO_POSITION) does nothing.
                            filePath = folder + foldername + "/" + itemList.get(getAdapterPosition()).getStickerbg() + ".png";
                            file = new File(filePath);
                            Log.d("Constraints", "onClick123: " + file);
                            // Same file-or-fetch choice as the isvaluetrue branch, but with no
                            // toast when the file exists.
                            if (file.exists()) {
                                stickerFragment.downloadclick(file.getPath(), null, -1);
                            } else {
                                stickerFragment.getIamge(itemList.get(getAdapterPosition()).getStickerimage(), itemList.get(getAdapterPosition()).getStickerbg(), foldername, -1);

                            }

                            notifyDataSetChanged();
                        }

                    }
                }
            });
        }
    }

}
