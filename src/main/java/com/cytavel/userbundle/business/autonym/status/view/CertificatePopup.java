/*
 * Shows a popup with a vertical list of CertificateInfo entries and a cancel button that closes
 * it. Each row displays the entry's info text. Tapping a row passes its integer value and info to
 * the optional listener and then always closes the popup.
 */
package com.cytavel.userbundle.business.autonym.status.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.R;
import com.cytavel.userbundle.business.autonym.status.listener.OnItemClickListener;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class CertificatePopup extends BasePopupWindow implements View.OnClickListener {

    private final Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * The caller's list is used directly by the adapter, so it must not be null, and changes to it
     * show up the next time the list is bound.
     */
    private final ArrayList<CertificateInfo> certDataList;

    public CertificatePopup(Context context, ArrayList<CertificateInfo> certificatePopupList) {
        super(context);
        this.context = context;
        this.certDataList = certificatePopupList;

        findViewById(R.id.tv_certificate_cancel).setOnClickListener(this);
        RecyclerView csi = (RecyclerView) findViewById(R.id.certificate_info_classes);
        // The list setup is skipped when the layout has no RecyclerView with this id.
        if (csi != null) {
            csi.setOnClickListener(this);

            csi.setLayoutManager(new LinearLayoutManager(context));
            csi.setAdapter(new CertificateAdapter());
            csi.setNestedScrollingEnabled(false);
            csi.setHasFixedSize(true);
        }
        // With blur turned off, nothing behind the popup is blurred.
        setBlurBackgroundEnable(false);
    }

    /**
     * Returns the popup itself so the setter can be chained after the constructor.
     */
    public CertificatePopup setUserCertificatePopClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.user_certificate_pop_menu);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_certificate_cancel) {
            dismiss();
        }
    }

    class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.MyViewHolder> {

        CertificateAdapter() {
        }

        @NonNull
        @Override
        public CertificateAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.user_certificate_items, parent, false);
            return new CertificateAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CertificateAdapter.MyViewHolder holder, int position) {
            holder.certificate.setText(certDataList.get(position).getInfo());
            // The click handler keeps the position from when the row was bound and reads the entry
            // again at that index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        CertificateInfo certificateInfo = certDataList.get(position);
                        // Entries that are null or have a null value skip the callback, but the
                        // popup is still dismissed below.
                        if (certificateInfo != null) {
                            Integer value = certificateInfo.getValue();
                            if (value != null) {
                                onItemClickListener.onItemClick(value, certDataList.get(position).getInfo());
                            }
                        }
                    }
                    // Dismisses after every row tap, whether or not a listener was set.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list's size is read on every call, so the row count follows the list passed to
            // the constructor.
            return certDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView certificate;

            public MyViewHolder(View itemView) {
                super(itemView);
                certificate = (TextView) itemView.findViewById(R.id.item_tv);
            }
        }
    }
}
