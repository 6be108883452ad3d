/*
 * Backs a grid of picked LocalMedia items, followed by an add tile while the list is below its
 * limit. The limit follows the first item's MIME type: selectMaxVideo for video, selectMaxPic
 * otherwise. Item count and the add tile's position both derive from the list size. Tapping the
 * add tile calls openPicture, and taps and long presses on media tiles go to the registered
 * listeners. The delete badge removes an item, asking first for videos, then reports it to the
 * delete listener.
 */
package com.pet.circle.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hello.pet.R;
import com.cytavel.ui.util.NoDoubleClickListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.pet.circle.main.listener.OnItemLongClickListener;
import com.pet.circle.main.utils.MTDialogUtilKt;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";

    /**
     * TYPE_CAMERA is the trailing add tile and TYPE_PICTURE is a media item; both use the same
     * layout and holder.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final ArrayList<LocalMedia> list = new ArrayList<>();
    /**
     * Limits read by getMaxSize; with these defaults the grid holds up to nine pictures or one
     * video.
     */
    private int selectMaxPic = 9;
    private int selectMaxVideo = 1;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnItemDeleteListener onItemDeleteListener;

    /**
     * Ignores NO_POSITION and out-of-range indexes; any exception is printed instead of thrown.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                int oldCount = getItemCount();
                list.remove(position);
                // Example: nine pictures at a limit of nine give a count of 9; after removal,
                // eight items plus the add tile still give 9, so the else branch refreshes
                // everything.
                if (getItemCount() == oldCount - 1) {
                    notifyItemRemoved(position);
                    // Rebinds the rows after the removed one so their bound positions stay
                    // current.
                    notifyItemRangeChanged(position, list.size());
                } else {
                    // The add tile reappeared, so the item count did not drop by one.
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectMaxPic() {
        return selectMaxPic;
    }

    public void setSelectMaxPic(int selectMaxPic) {
        this.selectMaxPic = selectMaxPic;
    }

    public int getSelectMaxVideo() {
        return selectMaxVideo;
    }

    public void setSelectMaxVideo(int selectMaxVideo) {
        this.selectMaxVideo = selectMaxVideo;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect the grid.
     */
    public GridImageAdapter(Context context, List<LocalMedia> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list.addAll(list);
    }

    /**
     * Returns the internal list itself; changes made through it are not reported to the
     * RecyclerView.
     */
    public ArrayList<LocalMedia> getData() {
        return list;
    }

    /**
     * Removes without notifying, so the caller must notify the adapter afterwards.
     */
    public void remove(int position) {
        if (position < list.size()) {
            list.remove(position);
        }
    }

    /**
     * One extra slot for the add tile while below the limit: three pictures at limit nine give 4,
     * one video at limit one gives 1, and an empty list gives 1 (only the add tile).
     */
    @Override
    public int getItemCount() {
        if (list.size() < getMaxSize()) {
            return list.size() + 1;
        } else {
            return list.size();
        }

    }

    /**
     * Decided by the first item's MIME type alone; an empty list uses the picture limit.
     */
    public int getMaxSize() {
        if (list.size() > 0) {
            String mimeType = list.get(0).getMimeType();
            if (PictureMimeType.isHasVideo(mimeType)) {
                return selectMaxVideo;
            } else {
                return selectMaxPic;
            }
        }
        return selectMaxPic;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);

        return new ViewHolder(view);
    }

    /**
     * When the add tile is counted, it sits at index list.size(), right after the last media item.
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are reused across both types, so each branch sets the add text and delete badge
        // visibility it needs.
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.drawable.post_card_add_image);
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null)
                        mItemClickListener.openPicture();
                }
            });
            holder.tvAddDesc.setVisibility(View.VISIBLE);
            // Position 0 means the list is empty, so the hint text appears only on a lone add
            // tile.
            if (position == 0) {
                holder.tvAddDesc.setText(R.string.post_card_add_pic_and_video);
            } else {
                holder.tvAddDesc.setText("");
            }
            holder.mIvDel.setVisibility(View.INVISIBLE);
            holder.mImg.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.tvAddDesc.setVisibility(View.INVISIBLE);
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.mIvDel.setOnClickListener(v -> {
                // Reads the position at click time because earlier deletions shift items after
                // binding; the bounds check skips stale clicks.
                int adapterPosition = holder.getAbsoluteAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && list.size() > adapterPosition) {
                    if (PictureMimeType.isHasVideo(list.get(adapterPosition).getMimeType())) {
                        deleteVideoConfirm(holder.itemView.getContext(), adapterPosition);
                    } else {
                        LocalMedia remove = list.remove(adapterPosition);
                        // A full refresh, because the add tile may reappear; the listener then
                        // gets the removed item and its former index.
                        notifyDataSetChanged();
                        if (onItemDeleteListener != null) {
                            onItemDeleteListener.onItemDelete(remove, adapterPosition);
                        }
                    }
                }
            });

            LocalMedia media = list.get(position);
            int chooseModel = media.getChooseModel();
            String path = media.getAvailablePath();
            long duration = media.getDuration();
            // The duration and play icon show for video; the audio branch below also forces the
            // duration visible, with an audio icon.
            holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType())
                    ? View.VISIBLE : View.GONE);
            holder.mIvVideoPlay.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
            if (chooseModel == SelectMimeType.ofAudio()) {
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ps_ic_audio, 0, 0, 0);
            } else {
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ps_ic_video, 0, 0, 0);
            }
            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
            if (chooseModel == SelectMimeType.ofAudio()) {
                holder.mImg.setImageResource(R.drawable.ps_audio_placeholder);
            } else {
                // Videos load their thumbnail; content paths are passed as a Uri unless the media
                // was cut or compressed, otherwise the path string is loaded.
                if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    path = media.getVideoThumbnailPath();
                }
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path)
                                && !media.isCut() && !media.isCompressed() ? Uri.parse(path) : path)
                        .dontAnimate()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            }
            // Click and long-click handlers are attached only if their listener is set at bind
            // time, so listeners should be registered before binding.
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAbsoluteAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);
                });
            }

            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getAbsoluteAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                });
            }
        }
    }

    /**
     * Cancel leaves the list unchanged; only confirm removes the item at the index captured when
     * the badge was tapped, refreshes the grid and notifies the delete listener.
     */
    private void deleteVideoConfirm(Context context, int adapterPosition) {
        MTDialogUtilKt.showDialog04(
                context,
                context.getString(R.string.dialog_delete_video_title),
                context.getString(R.string.dialog_delete_video_cancel),
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                },
                context.getString(R.string.dialog_delete_video_confirm),
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        LocalMedia remove = list.remove(adapterPosition);
                        notifyDataSetChanged();
                        if (onItemDeleteListener != null) {
                            onItemDeleteListener.onItemDelete(remove, adapterPosition);
                        }
                    }
                });
    }


    /**
     * A single holder type for both tiles, looking up its child views once at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDuration;
        TextView tvAddDesc;
        ImageView mImg;
        ImageView mIvDel;
        ImageView mIvVideoPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.fiv);
            mIvDel = itemView.findViewById(R.id.iv_del);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvAddDesc = itemView.findViewById(R.id.tv_add_pic_desc);
            mIvVideoPlay = itemView.findViewById(R.id.video_play);
        }
    }

    /**
     * openPicture is called from the add tile, and onItemClick from media tiles with the position
     * read at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void openPicture();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(LocalMedia localMedia, int position);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }
}
