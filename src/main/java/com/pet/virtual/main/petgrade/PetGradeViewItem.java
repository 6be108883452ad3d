/*
 * Builds one pager page. It inflates the item layout, fills four text views from its Levels entry,
 * recolors them when msgType is 1 (garden), and loads that level's PAG animation from the garden
 * or live URL through PagUtils. Only the three-argument constructor sets mLevel and msgType, and
 * it does so before initView reads them.
 */
package com.pet.virtual.main.petgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.Levels;
import com.hello.pet.support.utils.PagUtils;

import org.libpag.PAGImageView;

class PetGradeViewItem extends RelativeLayout {
    private Levels mLevel ;
    private Context mContext;
    private int msgType ;
    private String mPagFileUrl ;

    public PetGradeViewItem(Context context, Levels level , int msgType) {
        super(context);
        mContext = context;
        mLevel = level;
        this.msgType = msgType;
        initView(context);
    }

    public PetGradeViewItem(Context context , AttributeSet set) {
        super(context,set);
        initView(context);
    }

    public PetGradeViewItem(Context context , AttributeSet set , int def) {
        super(context,set ,def);
        initView(context);
    }

    public PetGradeViewItem(Context context , AttributeSet set , int defStyleAttr ,int defStyleRes) {
        super(context,set , defStyleAttr ,defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with no parent and then attached with addView, so the root view's
        // own layout parameters are not applied and addView supplies defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.pet_grade_viewpager_item_layout,null);
        TextView titleTxt = (TextView) view.findViewById(R.id.title_txt_item);
        TextView levelTitle = (TextView) view.findViewById(R.id.level_title);
        TextView feedInfoTitle = (TextView) view.findViewById(R.id.feed_info_txt);
        TextView feedInfoTitleTwo = (TextView) view.findViewById(R.id.feed_info_txt_two);
        titleTxt.setText(mLevel.getTitle());
        levelTitle.setText(mLevel.getLevelTitle());
        feedInfoTitle.setText(mLevel.getLevelSubTitle());
        feedInfoTitleTwo.setText(mLevel.getLevelSubText());
        // Only the garden style changes text colors; any other value keeps the colors defined in
        // the layout.
        if (msgType == 1) {
            titleTxt.setTextColor(Color.parseColor("#C7B67D"));
            levelTitle.setTextColor(Color.parseColor("#333333"));
            feedInfoTitle.setTextColor(Color.parseColor("#999999"));
            feedInfoTitleTwo.setTextColor(Color.parseColor("#999999"));
        }
        PAGImageView imageView = (PAGImageView) view.findViewById(R.id.pet_garden_pag);
        loadPagFile(imageView);
        addView(view);
    }

    /**
     * Chooses the garden animation URL when msgType is 1 and the live URL otherwise.
     */
    private void loadPagFile(PAGImageView imageView) {
        if (msgType == 1) {
            PagUtils.Companion.loadPagView(mLevel.getGardenLevelDynamicUrl() , imageView , -1 , null);
        }else {
            PagUtils.Companion.loadPagView(mLevel.getLevelDynamicUrl() , imageView , -1 , null);
        }
    }
}
