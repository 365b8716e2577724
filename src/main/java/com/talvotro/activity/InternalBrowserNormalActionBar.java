/*
 * InternalWebView variant whose window keeps its title bar, titled from EXTRA_ACTION_BAR_TITLE
 * when given.
 */
package com.talvotro.activity;

public class InternalBrowserNormalActionBar extends InternalWebView {

    @Override
    protected Boolean getIsShowActionBar() {
        return true;
    }


}
