/*
 * Builds and shows a bottom dialog that presents a list of Levels entries as swipeable pages in a
 * ViewPager, with a Gallery strip of level images underneath. showDialog inflates a fresh layout
 * each time. It then styles the layout as the live variant (0) or the garden variant (1), copies
 * one image URL per entry into the gallery list, and attaches both adapters. The pager and the
 * gallery follow each other through mViewPagerPosition and mGalleryPosition. mToCurrent, read from
 * the first entry's level, sets the opening page and decides which pages play a one-shot PAG
 * background animation. The bottom button cancels the dialog and then calls the optional
 * OnBottomBtnClickListener.
 */
package com.pet.virtual.main.petgrade;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.Levels;
import com.cytavel.allpay.paycomponent.view.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.libpag.PAGFile;
import org.libpag.PAGImageView;

public class PetGradeDialog {
    private Context mContext;
    private Gallery mGallery;
    private ViewPager mViewPager;
    private BottomDialog mDialog;
    private TextView mBottomBtn;
    private ImageView sunShineBgImg;
    private ImageView sunShineBgImg2;
    private PetGradeViewPagerAdapter mAdapter;
    /**
     * Pager data, one page per entry; the one-argument constructor leaves it empty, so initData
     * adds no gallery images and the pager has no pages.
     */
    private List<Levels> mDataList = new ArrayList<Levels>();
    /**
     * Rebuilt by initData in the same order as mDataList, so a gallery index and a pager index
     * always refer to the same level.
     */
    private List<String> mBottomDataList = new ArrayList<String>();
    private PAGImageView mPAGImageView;
    private RelativeLayout bgLayout;
    private int mMsgType = 0; // 0 直播弹窗 1 花园弹窗
    private LinearLayout gradeGardenBg;
    /**
     * 1-based level that sets the opening page (index mToCurrent - 1) and decides which pages
     * animate; it stays at 1 when the data list is empty.
     */
    private int mToCurrent = 1; // 当前等级

    public PetGradeDialog(Context context) {
        this.mContext = context;
    }

    public PetGradeDialog(Context context, List<Levels> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    /**
     * Every call inflates new views and creates a new BottomDialog, so the listener set before
     * this call is the one the new button uses.
     */
    public void showDialog(int msgType) {
        initView(msgType);
        mDialog.show();
    }

    /**
     * mMsgType is assigned first because initData reads it, and initData must run before
     * initPageView, which needs both lists filled and mToCurrent set.
     */
    private void initView(int msgType) {
        mMsgType = msgType;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pet_grade_dialog_layout, null);
        mViewPager = (ViewPager) view.findViewById(R.id.pag_viewpager);
        mGallery = (Gallery) view.findViewById(R.id.gallery);
        mDialog = new BottomDialog(mContext, R.style.payDialog);
        sunShineBgImg = (ImageView) view.findViewById(R.id.sun_shine_bg);
        sunShineBgImg2 = (ImageView) view.findViewById(R.id.sun_shine_bg2);
        mBottomBtn = (TextView) view.findViewById(R.id.grade_bottom_btn);
        mPAGImageView = (PAGImageView) view.findViewById(R.id.pet_grade_dialog_center_bg);
        bgLayout = (RelativeLayout) view.findViewById(R.id.bg_rl);
        gradeGardenBg = (LinearLayout) view.findViewById(R.id.grade_garden_bg);
        // The dialog is cancelled before the callback runs, so a callback that opens the next
        // dialog does not stack it over this one.
        mBottomBtn.setOnClickListener(v -> {
            mDialog.cancel();
            if (onBottomBtnClickListener != null) {
                onBottomBtnClickListener.onClick();
            }
        });
        // Not cancelable, so the back key and outside touches leave it open; only the bottom
        // button closes it.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        // Zero dim leaves the screen behind the dialog at full brightness.
        mDialog.getWindow().setDimAmount(0f);
        // Only 1 selects the garden look; any other value, including 0, takes the live branch.
        if (msgType == 1) {
            mBottomBtn.setTextColor(Color.parseColor("#666666"));
            sunShineBgImg.setVisibility(View.GONE);
            sunShineBgImg2.setVisibility(View.VISIBLE);
            mBottomBtn.setBackgroundResource(R.drawable.pet_grade_dialog_btn_two);
            gradeGardenBg.setVisibility(View.VISIBLE);
        } else {
            sunShineBgImg.setVisibility(View.VISIBLE);
            sunShineBgImg2.setVisibility(View.GONE);
            bgLayout.setBackgroundResource(R.mipmap.pet_grade_dialog_bg);
            gradeGardenBg.setVisibility(View.GONE);
        }
        initData();
        initPageView(msgType);
    }

    private void initPageView(int msgType) {
        // Both positions are reset so values left over from an earlier show cannot suppress the
        // first sync between pager and gallery.
        mViewPagerPosition = 0;
        mGalleryPosition = 0;
        mAdapter = new PetGradeViewPagerAdapter(mContext, mDataList, msgType);
        mGalleryAdapter = new PetGradeBottomAdapter(mContext, mBottomDataList, msgType);
        mViewPager.setAdapter(mAdapter);
        mGallery.setAdapter(mGalleryAdapter);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGalleryPosition = position;
                // The adapter reads mSelectPosition to mark the selected image, so it is redrawn
                // after each change.
                mGalleryAdapter.mSelectPosition = position;
                mGalleryAdapter.notifyDataSetChanged();
                // When the pager has moved the gallery through setSelection, both positions are
                // already equal here, so the pager is not set again and the two widgets do not
                // bounce updates back and forth.
                if (mGalleryPosition != mViewPagerPosition) {
                    mViewPager.setCurrentItem(mGalleryPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // An exception thrown while registering the listener, jumping to the opening page or
        // loading the first animation is caught and dropped, so the dialog still shows, just
        // without that step.
        try {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The pager position is recorded before setSelection, so the gallery callback
                    // it triggers sees equal positions and does nothing more.
                    mViewPagerPosition = position;
                    if (mViewPagerPosition != mGalleryPosition) {
                        mGallery.setSelection(mViewPagerPosition);
                    }
                    // Page p animates only when mToCurrent > p, meaning that level has been
                    // reached; otherwise the animation is paused and hidden. For example, with
                    // mToCurrent = 2, pages 0 and 1 play and pages 2 and 3 hide. Page 0 has no
                    // hide branch, and pages above 3 leave the view as it was.
                    if (position == 0) {
                        if (mToCurrent > 0){
                            mPAGImageView.setVisibility(View.VISIBLE);
                            PAGFile pagFile = PAGFile.Load(mContext.getAssets(), "pag/pet_honor_bg_live01.pag");
                            mPAGImageView.setComposition(pagFile);
                            // A repeat count of 1 plays the background animation once rather than
                            // looping it.
                            mPAGImageView.setRepeatCount(1);
                            mPAGImageView.play();
                        }
                    } else if (position == 1) {
                        if (mToCurrent > 1){
                            mPAGImageView.setVisibility(View.VISIBLE);
                            // Only page 1 has a separate garden asset; the other pages use the
                            // live asset in both styles.
                            if (msgType == 1) {
                                PAGFile pagFile = PAGFile.Load(mContext.getAssets(), "pag/pet_honor_bg_garden02.pag");
                                mPAGImageView.setComposition(pagFile);
                                mPAGImageView.setRepeatCount(1);
                                mPAGImageView.play();
                            }else {
                                PAGFile pagFile = PAGFile.Load(mContext.getAssets(), "pag/pet_honor_bg_live02.pag");
                                mPAGImageView.setComposition(pagFile);
                                mPAGImageView.setRepeatCount(1);
                                mPAGImageView.play();
                            }
                        }else {
                            mPAGImageView.pause();
                            mPAGImageView.setVisibility(View.GONE);
                        }
                    } else if (position == 2) {
                        if (mToCurrent > 2){
                            mPAGImageView.setVisibility(View.VISIBLE);
                            PAGFile pagFile = PAGFile.Load(mContext.getAssets(), "pag/pet_honor_bg_live03.pag");
                            mPAGImageView.setComposition(pagFile);
                            mPAGImageView.setRepeatCount(1);
                            mPAGImageView.play();
                        }else {
                            mPAGImageView.pause();
                            mPAGImageView.setVisibility(View.GONE);
                        }
                    } else if (position == 3) {
                        if (mToCurrent > 3){
                            mPAGImageView.setVisibility(View.VISIBLE);
                            PAGFile pagFile = PAGFile.Load(mContext.getAssets(), "pag/pet_honor_bg_live04.pag");
                            mPAGImageView.setComposition(pagFile);
                            mPAGImageView.setRepeatCount(1);
                            mPAGImageView.play();
                        }else {
                            mPAGImageView.pause();
                            mPAGImageView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Opens the page of the current level, for example level 4 goes to index 3. Asking for
            // index 0 while the pager is already there reports no page selection, so level 1 gets
            // its animation started directly below.
            mViewPager.setCurrentItem(mToCurrent-1);
            if(mToCurrent ==1){
                PAGFile pagFile = PAGFile.Load(mContext.getAssets() , "pag/pet_honor_bg_live01.pag");
                mPAGImageView.setComposition(pagFile);
                mPAGImageView.setRepeatCount(1);
                mPAGImageView.play();
            }
        } catch (Exception e) {

        }

    }


    /**
     * Holds the gallery images; the gallery listener writes mSelectPosition into it.
     */
    PetGradeBottomAdapter mGalleryAdapter;

    /**
     * Only the first entry's level is used for mToCurrent. Each entry adds its garden image when
     * mMsgType is 1 and its live image otherwise, and a null or empty list leaves mToCurrent
     * unchanged.
     */
    private void initData() {
        mBottomDataList.clear();
        if (mDataList != null && mDataList.size() > 0) {
            mToCurrent = mDataList.get(0).getLevel();
            for (int i = 0; i < mDataList.size(); i++) {
                if (mMsgType == 1) {
                    mBottomDataList.add(mDataList.get(i).getGardenLevelImage());
                }else {
                    mBottomDataList.add(mDataList.get(i).getLevelImage());
                }
            }
        }
    }

    /**
     * Fills both lists with four sample Levels entries and four matching gallery images, giving
     * the pager and gallery four pages each.
     */
    private void testData() {
        Levels model = new Levels();
        model.setTitle("亲密度升级了");
        model.setLevelSubText("setLevelSubText");
        model.setLevelSubTitle("setLevelSubTitle");
        model.setLevelTitle("setLevelTitle");
        model.setLevelDynamicUrl("https://resource.example/donggan.pag");
        model.setLevelImage("https://resource.example/pet_medal_test.png");
        model.setGardenLevelImage("https://resource.example/pet_medal_test.png");
        model.setGardenLevelDynamicUrl("https://resource.example/donggan.pag");

        Levels model1 = new Levels();
        model1.setTitle("亲密度升级了2");
        model1.setLevelSubText("setLevelSubText");
        model1.setLevelSubTitle("setLevelSubTitle");
        model1.setLevelTitle("setLevelTitle");
        model1.setLevelDynamicUrl("https://resource.example/donggan.pag");
        model1.setLevelImage("https://resource.example/pet_medal_test.png");
        model1.setGardenLevelImage("https://resource.example/pet_medal_test.png");
        model1.setGardenLevelDynamicUrl("https://resource.example/donggan.pag");

        Levels model2 = new Levels();
        model2.setTitle("亲密度升级了3");
        model2.setLevelSubText("setLevelSubText");
        model2.setLevelSubTitle("setLevelSubTitle");
        model2.setLevelTitle("setLevelTitle");
        model2.setLevelDynamicUrl("https://resource.example/donggan.pag");
        model2.setLevelImage("https://resource.example/pet_medal_test.png");
        model2.setGardenLevelImage("https://resource.example/pet_medal_test.png");
        model2.setGardenLevelDynamicUrl("https://resource.example/donggan.pag");

        Levels model3 = new Levels();
        model3.setTitle("亲密度升级了4");
        model3.setLevelSubText("setLevelSubText");
        model3.setLevelSubTitle("setLevelSubTitle");
        model3.setLevelTitle("setLevelTitle");
        model3.setLevelDynamicUrl("https://resource.example/donggan.pag");
        model3.setLevelImage("https://resource.example/pet_medal_test.png");
        model3.setGardenLevelImage("https://resource.example/pet_medal_test.png");
        model3.setGardenLevelDynamicUrl("https://resource.example/donggan.pag");

        mDataList.add(model);
        mDataList.add(model1);
        mDataList.add(model2);
        mDataList.add(model3);

        mBottomDataList.add("https://resource.example/pet_medal_test.png");
        mBottomDataList.add("https://resource.example/pet_medal_test.png");
        mBottomDataList.add("https://resource.example/pet_medal_test.png");
        mBottomDataList.add("https://resource.example/pet_medal_test.png");
    }

    /**
     * When null, the bottom button only closes the dialog.
     */
    private OnBottomBtnClickListener onBottomBtnClickListener;

    public void setOnBottomBtnClickListener(OnBottomBtnClickListener onBottomBtnClickListener) {
        this.onBottomBtnClickListener = onBottomBtnClickListener;
    }

    /**
     * Last known index of each widget; comparing the two keeps one widget's update from triggering
     * the other's listener again.
     */
    private int mViewPagerPosition = 0;
    private int mGalleryPosition = 0;


    /**
     * Called after the bottom button has cancelled the dialog.
     */
    public interface OnBottomBtnClickListener {
        void onClick();
    }
}
