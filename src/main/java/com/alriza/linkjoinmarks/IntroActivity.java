/*
 * Configures a five-page swipe presentation that ends at the login screen. Each page index from 0
 * to 4 picks a top text, a bottom text and an image. Indices outside that range get null texts and
 * -1 for the image.
 */
package com.alriza.linkjoinmarks;

import android.graphics.Color;

import com.talvotro.swipepresentation.SwipePresentationActivity;

public class IntroActivity extends SwipePresentationActivity {

    @Override
    protected int getNumberOfPages() {
        // Must match the five indices handled by the three per-page methods below.
        return 5;
    }

    @Override
    protected Integer getBackgroundImageResource() {
        // -1 is also the value this class returns for a page index with no image.
        return -1;
    }

    @Override
    protected Integer getBackgroundColor() {
        return this.getResources().getColor(R.color.sfondo_swipe_presentation);
    }

    @Override
    protected Integer getTopTextColor() {
        return Color.rgb(9, 118, 164);
    }

    @Override
    protected Integer getBottomTextColor() {
        return Color.GRAY;
    }

    @Override
    protected String getTopTextByPage(int currentPage) {

        // Pages are numbered from 0, so page 0 is the first of the five.
        if (currentPage == 0) {
            return getString(R.string.landing_page_1_top);
        } else if (currentPage == 1) {
            return getString(R.string.landing_page_2_top);
        } else if (currentPage == 2) {
            return getString(R.string.landing_page_3_top);
        } else if (currentPage == 3) {
            return getString(R.string.landing_page_4_top);
        } else if (currentPage == 4) {
            return getString(R.string.landing_page_5_top);
        } else {
            return null;
        }

    }

    @Override
    protected String getBottomTextByPage(int currentPage) {

        if (currentPage == 0) {
            return getString(R.string.landing_page_1_bottom);
        } else if (currentPage == 1) {
            return getString(R.string.landing_page_2_bottom);
        } else if (currentPage == 2) {
            return getString(R.string.landing_page_3_bottom);
        } else if (currentPage == 3) {
            return getString(R.string.landing_page_4_bottom);
        } else if (currentPage == 4) {
            // The last page's bottom text is the login button label rather than a landing_page
            // string, which matches onClickFinishPresentation opening login.
            return getString(R.string.button_login);
        } else {
            return null;
        }

    }

    @Override
    protected int getImageResourceByPage(int currentPage) {

        if (currentPage == 0) {
            return R.drawable.portal_logo;
        } else if (currentPage == 1) {
            return R.drawable.portal_pc;
        } else if (currentPage == 2) {
            return R.drawable.portal_organize_folders;
        } else if (currentPage == 3) {
            return R.drawable.portal_share_friends;
        } else if (currentPage == 4) {
            return R.drawable.portal_responsive_design;
        } else {
            // Out-of-range pages get -1 instead of a drawable id.
            return -1;
        }

    }

    /**
     * Runs when the presentation is finished and opens login through CustomActivity, which clears
     * the task.
     */
    @Override
    protected void onClickFinishPresentation() {
        //apro la loginActivity
        CustomActivity.callLoginActivity(this);
    }

}
