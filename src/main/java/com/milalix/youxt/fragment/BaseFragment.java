package com.milalix.youxt.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments an activity hosts in its container; the host asks it about the back key
 * and whether to reload when it is shown again.
 */
public class BaseFragment extends Fragment {

    /**
     * @return true when the fragment used the back key itself
     */
    public boolean handleBackKeyDown() {
        // By default the key is not used, so the host goes on to handle it.
        return false;
    }

    /**
     * @return true when the content must be loaded again before it is shown
     */
    public boolean needReloadWhenRender() {
        // By default the content loaded earlier is shown again as it is.
        return false;
    }
}
