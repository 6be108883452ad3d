/*
 * Looks up each bound view of a MessageHistoryFragment in the given root by id and assigns it to
 * the matching field; unbind sets those fields back to null. Each lookup is required, so a missing
 * id or a view of another type fails at bind time with the field named in the message. A binding
 * can be unbound only once.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.pet.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** The view binding ButterKnife's annotation processor makes for MessageHistoryFragment's @BindView fields. */
public class MessageHistoryFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as used up.
     */
    private MessageHistoryFragment target;

    public MessageHistoryFragment_ViewBinding(MessageHistoryFragment target, View source) {
        this.target = target;
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.loadingImg = Utils.findRequiredViewAsType(source, R.id.loading_img, "field 'loadingImg'", ImageView.class);
        target.loadingMessageView = Utils.findRequiredViewAsType(source, R.id.loading_message_view, "field 'loadingMessageView'", RelativeLayout.class);
        target.errorReloadTv = Utils.findRequiredViewAsType(source, R.id.error_reload_tv, "field 'errorReloadTv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageHistoryFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding keeps no reference to the fragment.
        this.target = null;
        target.recycler = null;
        target.loadingImg = null;
        target.loadingMessageView = null;
        target.errorReloadTv = null;
        target.refreshLayout = null;
        target.tvNotice = null;
    }
}
