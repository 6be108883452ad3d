/*
 * Shows a horizontal row of PopupItemEntity options in a centered AlertDialog and reports which
 * position was tapped. The content is built in onStart, so each start of the dialog inflates the
 * layout again and makes a new adapter from the current list. The window width grows with the
 * number of items. show refuses to open over an activity that is finishing.
 */
package io.rong.imkit.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.R;

import io.rong.imkit.widget.adapter.ConversationViewAdapter;
import io.rong.imkit.widget.adapter.PopupItemEntity;

import java.util.ArrayList;
import java.util.List;

public class PetOptionsPopupDialog extends AlertDialog {
    /**
     * Called with the tapped position; set through setOptionsPopupDialogListener, which returns
     * this for chaining.
     */
    private OnOptionsItemClickedListener mItemClickedListener;

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int option);
    }

    private Context mContext;

    private List<PopupItemEntity> datas = new ArrayList<>();

    public PetOptionsPopupDialog(Context context, List<PopupItemEntity> datas) {
        super(context);
        this.mContext = context;
        this.datas = datas;
    }

    public static PetOptionsPopupDialog newInstance(Context context, List<PopupItemEntity> datas) {
        return new PetOptionsPopupDialog(context, datas);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Inflated with no parent and set as the content on each onStart, replacing any earlier
        // view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_conversation_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setVerticalScrollBarEnabled(false);

        ConversationViewAdapter adapter = new ConversationViewAdapter(mContext, datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A tap reports its position and dismisses the dialog only when a listener is set. Long
        // clicks are not consumed.
        adapter.setOnItemClick(new ConversationViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(position);
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        setContentView(view);

        // Without a window the content stays set, but no size, gravity or dim change is applied.
        if (getWindow() == null) {
            return;
        }
        //背景不变暗
        getWindow().setDimAmount(0F);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Log.d("PetOptionsPopupDialog", "getWidth = " + getWidth());
        // The width comes from the item count, not from the measured view; the height wraps the
        // content.
        params.width = getWidth();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public PetOptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.mItemClickedListener = listener;
        return this;
    }

    /**
     * Screen width minus the edge margin on each side, e.g. 1080 with a margin of 48 gives 984.
     */
    private int getPopupWidth() {
        int margin = (int) mContext.getResources().getDimension(R.dimen.rc_dialog_margin_to_edge);
        return getScreenWidth() - 2 * margin;
    }

    /**
     * Twice the per-item margin times the item count, e.g. a margin of 60 and 3 items give 360
     * pixels. An empty list gives 0.
     */
    private int getWidth() {
        int margin = (int) mContext.getResources().getDimension(R.dimen.rc_dialog_margin_to_width);
        return 2 * margin * datas.size();
    }

    /**
     * Width of the default display in pixels.
     */
    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public void show() {
        // Only an Activity context is checked; if that activity is finishing, nothing is shown and
        // no window is added.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        super.show();
    }

}
