/*
 * Subclasses supply four steps that onCreateView always calls in a fixed order. Because createView
 * runs first, the other three can use the view it made, and loadContent runs only after the
 * listeners are attached.
 */
package org.zenvevex.neshan.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens: the view is created, themed, wired and then filled, in that order.
 */
public abstract class NeshanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater);
        applyTheme();
        setupListeners();
        loadContent();
        return view;
    }

    protected abstract View createView(LayoutInflater inflater);

    protected abstract void applyTheme();

    protected abstract void setupListeners();

    protected abstract void loadContent();
}
