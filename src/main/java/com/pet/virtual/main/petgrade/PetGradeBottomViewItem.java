/*
 * One 78×36 dp cell of the grade bottom strip: it inflates a layout, loads the string at its
 * position with Glide, and shows an overlay when it is not the selected cell. A msgType of 1 picks
 * the garden line image and sets a specific overlay drawable; any other value picks the live line
 * image and keeps the overlay's own background. The divider line is hidden on the last position.
 */
package com.pet.virtual.main.petgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hello.pet.R;
import com.cytavel.vehicle.ui.widget.guideview.DimenUtil;
import com.pet.glide.Glide;

import java.util.List;

class PetGradeBottomViewItem extends RelativeLayout {
    private Context mContext;
    private List<String> mList;
    private int mPosition;
    private int mSelectPosition;
    private int msgType;

    private void setLineGone(){

    }

    public PetGradeBottomViewItem(Context context, List<String> mList,int position, int selectPosition, int i) {
        super(context);
        this.mContext = context;
        this.mList = mList;
        mPosition = position;
        this.mSelectPosition = selectPosition;
        this.msgType = i;
        initView(context);
    }

    /**
     * The constructors that take attributes leave mList null, so initView returns early and the
     * cell stays empty.
     */
    public PetGradeBottomViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PetGradeBottomViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PetGradeBottomViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        // A null or empty list adds no child at all.
        if(mList == null ){
            return;
        }

        if(mList.size() == 0){
            return;
        }
        // The layout is inflated with no parent, so its layout params are set by hand just below.
        View inflater = LayoutInflater.from(context).inflate(R.layout.pet_grade_bottom_viewpager_item_layout,null);
        RelativeLayout.LayoutParams relativeParams
                = new RelativeLayout.LayoutParams(DimenUtil.dp2px(mContext,78), DimenUtil.dp2px(mContext, 36));
        inflater.setLayoutParams(relativeParams);
        ImageView imageView = (ImageView)inflater.findViewById(R.id.pet_grade_bottom_icon);
        ImageView imgLine = (ImageView)inflater.findViewById(R.id.img_line);
        ImageView imgLine2 = (ImageView)inflater.findViewById(R.id.pet_grade_bottom_icon_zhe);

        try {
            if(msgType == 1) {
                if (mPosition == mSelectPosition) {
                    imgLine2.setVisibility(View.GONE);
                }else{
                    imgLine2.setVisibility(View.VISIBLE);
                    imgLine2.setBackgroundResource(R.drawable.pet_grade_bottom_circle_zhe_two);
                    // Alpha 180 out of 255 leaves the overlay at about 70% opacity.
                    imgLine2.getBackground().setAlpha(180);
                }
                imgLine.setImageResource(R.mipmap.pet_grade_garden_bottom_line);

                Glide.with(mContext)
                        .load(mList.get(mPosition))
                        .into(imageView);
            }else{
                if (mPosition == mSelectPosition) {
                    imgLine2.setVisibility(View.GONE);
                }else{
                    imgLine2.setVisibility(View.VISIBLE);
                    // This path keeps whatever background the layout gives the overlay and only
                    // changes its alpha.
                    imgLine2.getBackground().setAlpha(180);
                }
                imgLine.setImageResource(R.mipmap.pet_grade_live_bottom_line);
                Glide.with(mContext)
                        .load(mList.get(mPosition))
                        .into(imageView);
            }

            // Example: with five strings, position 4 hides its divider and positions 0 to 3 show
            // it.
            if(mPosition == mList.size() -1){
                imgLine.setVisibility(View.GONE);
            }else{
                imgLine.setVisibility(View.VISIBLE);
            }
            // The child is added only if every step above succeeds; any exception is swallowed and
            // leaves the cell without content.
            addView(inflater);
        }catch (Exception e){

        }


    }
}
