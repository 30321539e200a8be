/*
 * Root of the fragment binding chain: the constructor stores target, and each subclass unbind
 * reads target first, calls this, then nulls its own fields.
 */
package com.ixnorex.hailiao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * ButterKnife binding of BaseFragment: the base class binds no views of its own; it keeps the
 * target so that subclass bindings can clear their fields on unbind.
 */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BaseFragment_ViewBinding(T target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, so a second call fails here instead of clearing
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
