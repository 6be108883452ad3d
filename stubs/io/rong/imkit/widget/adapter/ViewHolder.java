package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for RongCloud IMKit's generic view holder (views looked up by id and cached). */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) { return new ViewHolder(context, itemView); }

    public Context getContext() { return context; }

    public View getConvertView() { return itemView; }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        if (tv != null) tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int res) {
        ImageView iv = getView(id);
        if (iv != null) iv.setImageResource(res);
        return this;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        View v = getView(id);
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener l) {
        View v = getView(id);
        if (v != null) v.setOnClickListener(l);
        return this;
    }
}
