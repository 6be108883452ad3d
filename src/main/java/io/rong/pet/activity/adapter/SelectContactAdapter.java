/*
 * Adapts a ContactModel list in which each item's getType is a layout resource id. That id serves
 * both as the RecyclerView view type and as the layout to inflate. onCreateViewHolder maps the
 * three known layouts to their holders. Binding passes each item together with the adapter's
 * current groupMode.
 */
package io.rong.pet.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.R;

import io.rong.pet.activity.OnCheckContactClickListener;
import io.rong.pet.select.ContactModel;
import io.rong.pet.viewholder.CheckableContactViewHolder;
import io.rong.pet.viewholder.MentionContactViewHolder;
import io.rong.pet.viewholder.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectContactAdapter extends RecyclerView.Adapter<BaseViewHolder<ContactModel>> {
    private int groupMode;

    private List<ContactModel> data = new ArrayList<>();
    private OnCheckContactClickListener checkableItemClickListener;
    public SelectContactAdapter(OnCheckContactClickListener checkableItemClickListener) {
        this.checkableItemClickListener = checkableItemClickListener;
    }

    public void setData(List<ContactModel> data, int groupMode) {
        // Keeps the caller's list by reference without copying. GroupUserSelectFragment reads it
        // back through getData to collect checked rows.
        this.data = data;
        this.groupMode= groupMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder<ContactModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.select_fragment_contact_item) {
            // groupMode and the listener are passed in at creation. Later mode changes reach
            // existing holders through update on rebind.
            return (BaseViewHolder) new CheckableContactViewHolder(itemView,groupMode,checkableItemClickListener);
        } else if (viewType == R.layout.contact_contact_title) { // title
            return (BaseViewHolder) new TitleViewHolder(itemView);
        } else if (viewType == R.layout.select_fragment_mention_item) {
            return (BaseViewHolder) new MentionContactViewHolder(itemView,groupMode,checkableItemClickListener);
        }
        // Layouts other than the three listed produce no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ContactModel> holder, int position) {
        holder.update(data.get(position), groupMode);
    }

    @Override
    public int getItemViewType(int position) {
        // The same id returned here is what onCreateViewHolder inflates.
        return data != null ? data.get(position).getType() : 0;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
        // Rebinds every visible row so update receives the new mode.
        notifyDataSetChanged();
    }

    public List<ContactModel> getData() {
        return data;
    }
}
