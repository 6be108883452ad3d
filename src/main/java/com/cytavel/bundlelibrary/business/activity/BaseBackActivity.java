/*
 * Base activity whose TopBar buttons are routed to overridable hooks. init runs from
 * BaseActivity.onCreate after the layout is set and looks the bar up by getTopBarId. If the bar is
 * found, it connects the left, right-action, right-image, other-right-image and title clicks to
 * the matching methods. By default only the left button acts, by finishing the activity.
 */
package com.cytavel.bundlelibrary.business.activity;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.view.TopBar;

public abstract class BaseBackActivity extends BaseActivity {

    protected TopBar topBar;


    @Override
    protected void init() {
        super.init();

        // Null when the layout has no view with this id, or when getContentView returned 0 and no
        // layout was set. In that case no listeners are attached and the setters below do nothing.
        topBar = findViewById(getTopBarId());

        if (topBar != null) {
            topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
                @Override
                public void onAction() {
                    onLeftAction();
                }
            });

            topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                @Override
                public void onAction() {
                    onRightAction();
                }
            });

            topBar.setOnTitleClickListener(new TopBar.OnTitleClickListener() {
                @Override
                public void onTitleClick() {
                    onTitleAction();
                }
            });

            topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
                @Override
                public void onAction() {
                    onRightImgAction();
                }
            });

            topBar.setOnRightOtherImgClickListener(new TopBar.OnRightOtherImgClickListener() {
                @Override
                public void onAction() {
                    onRightOtherImgClick();
                }
            });
        }
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void setTopBarTitleImage(final int imgId) {
        if (topBar != null) {
            topBar.setTitleImage(imgId);
        }
    }


    public void setRightAction(String imageUrl) {
        if (topBar != null) {
            topBar.setRightAction(imageUrl);
        }
    }

    protected void onTitleAction() {

    }

    protected void onLeftAction() {
        finish();
    }

    protected void onRightAction() {

    }

    protected void onRightImgAction() {

    }

    protected void onRightOtherImgClick() {

    }

    /**
     * Override to use another TopBar id; it is read once, in init.
     */
    public int getTopBarId() {
        return R.id.top_bar;
    }

}
