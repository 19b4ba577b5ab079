/*
 * Serves as the base for the SDK's fragments.
 */
package com.galtetec.lrsmallsdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment基类: inflates getLayoutId() once into mContentView, then runs init().
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the kept view, so init runs only once for each fragment instance.
        if (mContentView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            mContentView = inflater.inflate(getLayoutId(), container, false);
            init();
        }
        return mContentView;
    }

    protected abstract int getLayoutId();

    protected void init() {
    }
}
