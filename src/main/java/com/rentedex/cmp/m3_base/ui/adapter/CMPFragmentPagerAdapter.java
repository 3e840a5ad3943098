/*
 * Supplies ViewPager pages as fragments. instantiateItem and destroyItem queue attach, add and
 * detach steps on one shared transaction, which finishUpdate commits in one go. Pages that leave
 * are detached rather than removed, so they stay in the FragmentManager and are found again by
 * tag. New pages start with their menu and user-visible hint off, and setPrimaryItem moves both
 * from the old primary page to the new one.
 */
package com.rentedex.cmp.m3_base.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以Fragment为页面的PagerAdapter。页面Fragment以getTag返回的tag加入FragmentManager，
 * getTag返回null时使用"android:switcher:容器id:位置"；离开的页面只detach，回来时按tag找回。
 */
public abstract class CMPFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Shared across one ViewPager update: it is created when first needed and cleared after the
     * commit, so all page changes of an update land in one transaction.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public CMPFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * 返回位置对应的Fragment
     */
    public abstract Fragment getItem(int position);

    /**
     * 返回位置对应的Fragment tag，null时使用默认tag
     */
    public abstract String getTag(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is part of every default tag and is the target of add, so a container
        // without an id cannot work.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = getTag(position);
        if (name == null) {
            // For example, container id 42 at position 2 gives "android:switcher:42:2". getTag
            // must return the same value for a given position each time, or a detached fragment
            // will not be found again.
            name = "android:switcher:" + container.getId() + ":" + position;
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously, and even after the state is saved. The fragments therefore
            // exist before the pager uses them, and no state-loss exception is thrown.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
