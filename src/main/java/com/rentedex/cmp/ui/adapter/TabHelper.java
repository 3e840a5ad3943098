/*
 * Manages a tab bar and, for each tab, a stack of fragments shown in the R.id.list_fragment
 * container. BarInfo entries are added in tab order, and getTabView builds each tab's view from
 * them. setItemIcon colours the title and icon for the selected or unselected state using the
 * TabSetting, so setTabSetting must run before any tab view is built. Selecting a tab shows the
 * top of that tab's stack and hides the previous one; the root is created on first use.
 * loadStackPage pushes pages onto the stack holding curList, and their removal callbacks pop them.
 * Web fragments leaving a stack are reset and parked in a soft-referenced pool for reuse.
 */
package com.rentedex.cmp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.view.TabLayout;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.entity.TabSetting;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.FragmentMsg;
import com.rentedex.cmp.ui.main.ftagment.FragmentTabBar;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactFragment;
import com.rentedex.uc.AppContext;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.WebViewReady;
import org.jetbrains.annotations.Nullable;

public class TabHelper {
    /**
     * Fragment currently shown in the list area. replaceList and setTabSelected keep it up to
     * date, and getStackOfCurList finds the active stack by comparing identity with it.
     */
    public LifecycleFragment curList;
    /**
     * Applied to the icon text views in getTabView; when null they keep their default font.
     */
    private Typeface fontFace;
    /**
     * Key is the tab position as a decimal string ("0", "1", ...). Each stack holds the tab's root
     * at index 0 and the visible page on top.
     */
    private ConcurrentHashMap<String, Stack<LifecycleFragment>> listFragments = new ConcurrentHashMap<>();
    /**
     * These four lists run in parallel with barInfos and are indexed by tab position. getTabView
     * appends to them, so the index only matches the position when tabs are built in order.
     */
    private final List<TextView> mListIcon = new ArrayList<>();
    private final List<ImageView> mListImgIcon = new ArrayList<>();
    private final List<TextView> mListName = new ArrayList<>();
    private final List<TextView> mListDot = new ArrayList<>();
    private final List<BarInfo> barInfos = new ArrayList<>();
    /**
     * -1 means no tab has been selected yet, so the first setTabSelected always switches
     * fragments.
     */
    private int curPosition = -1;
    private TabSetting commonTabSetting;
    /**
     * Root kept by the last clearStack(..., false). getStackOfCurList falls back to it when
     * curList is in no stack.
     */
    private LifecycleFragment fakeCurList;
    private final AppCompatActivity activity;
    private FragmentManager mFragmentManager;
    /**
     * Soft references let the garbage collector reclaim idle fragments. Cleared entries are
     * dropped lazily by the two pool lookups.
     */
    private ArrayList<SoftReference<FragmentWeb>> fragmentWebPool = new ArrayList();

    public TabHelper(AppCompatActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.mFragmentManager = fragmentManager;
    }

    /**
     * A path that cannot be loaded only prints the stack trace and leaves the previous font in
     * place. A null path changes nothing.
     */
    public void setTypeface(String url) {
        if (url != null) {
            try {
                this.fontFace = Typeface.createFromFile(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void addFragmentInfo(BarInfo barInfo) {
        this.barInfos.add(barInfo);
    }

    /**
     * Only the views and bar data are cleared. The fragment stacks, the pool, curPosition and
     * curList are left as they are.
     */
    public void clearAllData() {
        this.mListImgIcon.clear();
        this.mListIcon.clear();
        this.mListName.clear();
        this.mListDot.clear();
        this.barInfos.clear();
    }

    /**
     * With cleanAll false the root survives and every entry above it goes through
     * addWebFragmentToPool. For example, stack [A, B, C] becomes [A], B and C are pooled, and
     * fakeCurList becomes A. With cleanAll true the root is pooled too and the stack is left
     * empty. Only the bookkeeping changes here; no fragment transaction is made.
     */
    public void clearStack(Stack<LifecycleFragment> mStack, boolean cleanAll) {
        if (mStack != null) {
            if (mStack.size() > 0) {
                LifecycleFragment bottom = null;
                if (!cleanAll) {
                    // The root is taken out before the loop so it is neither reset nor pooled.
                    bottom = mStack.get(0);
                    mStack.remove(0);
                }

                Iterator iterator = mStack.iterator();

                while (iterator.hasNext()) {
                    this.addWebFragmentToPool((Fragment) iterator.next());
                }

                mStack.clear();
                if (!cleanAll && bottom != null) {
                    mStack.push(bottom);
                    this.fakeCurList = bottom;
                }
            }

        }
    }

    /**
     * Returns the top of the tab's existing stack if there is one. Otherwise it creates the tab's
     * root, starts the stack with it and returns it. Returns null for a position beyond barInfos.
     */
    public LifecycleFragment getTopItem(int positon) {
        if (this.barInfos.size() > positon) {
            BarInfo cb = this.barInfos.get(positon);
            LifecycleFragment lf = null;
            if (this.listFragments.containsKey("" + positon)) {
                Stack<LifecycleFragment> mStack = this.listFragments.get("" + positon);
                if (mStack != null && mStack.size() > 0) {
                    return mStack.peek();
                }
            }

            // The rewrite to "57" is stored on the shared BarInfo itself, so later calls for this
            // tab take the default branch.
            if (cb.getAppId().equals("62")) {
                if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                    cb.setAppId("57");
                    cb.setLoadMidPage(false);
                    lf = this.getFragmentTabBarFromPool(cb);
                } else {
                    lf = new ContactFragment();
                }
            } else if (cb.getAppId().equals("55")) {
                lf = FragmentMsg.newInstance(true);
            } else {
                lf = this.getFragmentTabBarFromPool(cb);
            }

            if (lf != null) {
                // The identity code is the same string key used in listFragments, which ties the
                // fragment to its tab's stack.
                lf.setIdentityCode("" + positon);
                if (!this.listFragments.containsKey(lf.getIdentityCode())) {
                    this.listFragments.put(lf.getIdentityCode(), new Stack());
                }

                Stack tabStack = this.listFragments.get(lf.getIdentityCode());
                if (tabStack != null) {
                    tabStack.push(lf);
                }

                return lf;
            }
        }

        return null;
    }

    public BarInfo getItemBarInfo(int postion) {
        return postion >= 0 && postion < this.barInfos.size() ? this.barInfos.get(postion) : null;
    }

    /**
     * Expects a position inside barInfos, since there is no range check here.
     */
    private CharSequence getPageTitle(int position) {
        return (this.barInfos.get(position)).getLocatTitle();
    }

    /**
     * Call in position order 0, 1, 2, ... because the views are appended to the parallel lists.
     * commonTabSetting is dereferenced, so setTabSetting must come first. The new tab starts in
     * its unselected look.
     */
    public View getTabView(int i) {
        View v = View.inflate(AppContext.getInstance(), R.layout.activity_main_tab_item, null);
        TextView tv_icon = v.findViewById(R.id.main_tab_tv_icon);
        ImageView img_icon = v.findViewById(R.id.main_tab_img_icon);
        TextView tv_name = v.findViewById(R.id.main_tab_tv_name);
        TextView tv_dot = v.findViewById(R.id.main_tab_tv_dot);
        // On pad layouts the item height is set explicitly and the title gets an extra top margin.
        if (isPadLayout(this.activity)) {
            RelativeLayout relativeLayout = v.findViewById(R.id.container);
            // The height is the sum of the image size, the text size and the margin dimensions.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelOffset(R.dimen.tab_img_size) + activity.getResources().getDimensionPixelOffset(R.dimen.tab_text_size) + activity.getResources().getDimensionPixelOffset(R.dimen.tab_margin));
            relativeLayout.setLayoutParams(lp);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
            layoutParams.topMargin = (int) (activity.getResources().getDimension(R.dimen.tab_text_image_margin));

        }
        tv_name.setText(getPageTitle(i));
        if (!TextUtils.isEmpty(this.commonTabSetting.getTitleColor())) {
            tv_name.setTextColor(Color.parseColor(this.commonTabSetting.getTitleColor()));
        }

        if (this.fontFace != null) {
            tv_icon.setTypeface(this.fontFace);
        }

        this.mListImgIcon.add(img_icon);
        this.mListIcon.add(tv_icon);
        this.mListName.add(tv_name);
        this.mListDot.add(tv_dot);
        // Runs after the adds so that setItemIcon's size check accepts position i.
        this.setItemIcon(i, false);
        if (this.barInfos.size() > i && this.barInfos.get(i) != null) {
            if (this.barInfos.get(i).getSelectedImageUrl() != null) {
                // Both state images are warmed into Glide's cache at full size. This lets a later
                // selection change show them without a network wait. Each request times out after
                // 10000 ms.
                GlideApp.with(this.activity).load(this.barInfos.get(i).getSelectedImageUrl()).apply(RequestOptions.timeoutOf(10000).centerCrop()).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            if (this.barInfos.get(i).getNormalImageUrl() != null) {
                GlideApp.with(this.activity).load((this.barInfos.get(i)).getNormalImageUrl()).apply(RequestOptions.timeoutOf(10000).centerCrop()).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        }

        return v;
    }

    public void setTabSetting(TabSetting commonTabSetting) {
        this.commonTabSetting = commonTabSetting;
    }

    /**
     * The tab is always recoloured as selected. Fragments are switched only when the position
     * changes, or when getSelectAnyWay forces a reload of the same tab.
     */
    public void setTabSelected(TabLayout.Tab tab) {
        if (!this.activity.isDestroyed()) {
            this.setItemIcon(tab.getPosition(), true);
            if (this.curPosition != tab.getPosition() || tab.getSelectAnyWay()) {
                this.curPosition = tab.getPosition();
                FragmentTransaction ft = this.mFragmentManager.beginTransaction();
                if (this.activity instanceof PadMainActivity) {
                    if (tab.getSelectAnyWay()) {
                        ((PadMainActivity) this.activity).clearCurDetail();
                    }

                    // On a pad, the stacks of the first tab and of the last two tabs are emptied
                    // completely, plus a third from the end when apps are shown. getTopItem then
                    // builds fresh roots for them. For example, with 5 tabs and apps shown, keys
                    // "0", "4", "3" and "2" are cleared.
                    this.clearStack(this.listFragments.get("0"), true);
                    this.clearStack(this.listFragments.get("" + (this.getBarSize() - 1)), true);
                    this.clearStack(this.listFragments.get("" + (this.getBarSize() - 2)), true);
                    if (NavBarUtile.staticTabSetting != null && NavBarUtile.staticTabSetting.isShowApps()) {
                        this.clearStack(this.listFragments.get("" + (this.getBarSize() - 3)), true);
                    }
                }

                LifecycleFragment list = this.getTopItem(tab.getPosition());
                if (list != null) {
                    if (!list.isAdded()) {
                        ft.add(R.id.list_fragment, list);
                    }

                    ft.show(list);
                }

                // The previous fragment is hidden rather than removed, so its state survives a
                // switch back to that tab.
                if (this.curList != null && this.curList != list) {
                    ft.hide(this.curList);
                }

                this.curList = list;
                // Allowing state loss lets the switch commit even after the activity saved its
                // state, at the risk of the change not being restored.
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void setTabUnSelected(int i) {
        this.setItemIcon(i, false);
    }

    /**
     * tab must be a position already built by getTabView; otherwise the list lookup throws.
     */
    public void setDotVisibility(int tab, int visibility) {
        this.mListDot.get(tab).setVisibility(visibility);
    }

    /**
     * Colours come from the configured selected or normal colours. Selected falls back to the
     * theme colour, and unselected falls back to the fixed colour #7A7E83. Positions outside the
     * built tabs are ignored.
     */
    public void setItemIcon(int postion, boolean isSelected) {
        if (postion >= 0 && postion < this.mListName.size()) {
            if (isSelected) {
                if (!TextUtils.isEmpty(this.commonTabSetting.getTitleSelectedColor())) {
                    this.mListName.get(postion).setTextColor(Color.parseColor(this.commonTabSetting.getTitleSelectedColor()));
                } else {
                    this.mListName.get(postion).setTextColor(ThemeColor.getThemeColor());
                }

                if (!TextUtils.isEmpty(this.commonTabSetting.getIconSelectedColor())) {
                    this.mListIcon.get(postion).setTextColor(Color.parseColor(this.commonTabSetting.getIconSelectedColor()));
                } else {
                    this.mListIcon.get(postion).setTextColor(ThemeColor.getThemeColor());
                }
            } else {
                if (!TextUtils.isEmpty(this.commonTabSetting.getTitleColor())) {
                    this.mListName.get(postion).setTextColor(Color.parseColor(this.commonTabSetting.getTitleColor()));
                } else {
                    this.mListName.get(postion).setTextColor(Color.parseColor("#7A7E83"));
                }

                if (!TextUtils.isEmpty(this.commonTabSetting.getIconNormalColor())) {
                    this.mListIcon.get(postion).setTextColor(Color.parseColor(this.commonTabSetting.getIconNormalColor()));
                } else {
                    this.mListIcon.get(postion).setTextColor(Color.parseColor("#7A7E83"));
                }
            }

            // A null BarInfo keeps the colours just set and skips the icon update.
            BarInfo cb = this.barInfos.get(postion);
            if (cb == null) {
                return;
            }

            TextView view = this.mListIcon.get(postion);
            ImageView imgView = this.mListImgIcon.get(postion);
            String url = cb.getNormalImageUrl();
            int imgResId = cb.getDefaultImagePath();
            // Selecting swaps both the local fallback resource and the remote URL.
            if (isSelected) {
                imgResId = cb.getDefaultSelectImagePath();
                url = cb.getSelectedImageUrl();
            }

            // When the URL for this state is empty and a glyph is configured, the text icon is
            // shown instead of the image. The glyph text is the same in both states; only its
            // colour changes.
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(this.barInfos.get(postion).getNormalImage())) {
                view.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
                view.setText(this.barInfos.get(postion).getNormalImage());
            } else {
                view.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                // Zero means no local drawable to use as a placeholder, so no remote load is
                // attempted either.
                if (imgResId == 0) {
                    return;
                }

                Drawable drawable = imgView.getContext().getResources().getDrawable(imgResId);
                if (isSelected) {
                    // The selected tint is always the theme colour, even when an icon-selected
                    // colour is configured.
                    drawable.setColorFilter(ThemeColor.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
                } else if (!TextUtils.isEmpty(this.commonTabSetting.getTitleColor())) {
                    drawable.setColorFilter(Color.parseColor(this.commonTabSetting.getTitleColor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.setColorFilter(Color.parseColor("#7A7E83"), PorterDuff.Mode.SRC_ATOP);
                }

                if (AndroidUtil.isActive(this.activity)) {
                    // The tinted local drawable doubles as placeholder and error image, so a
                    // failed or slow download still shows a state-correct icon.
                    GlideApp.with(this.activity).load(url).apply(RequestOptions.timeoutOf(10000).centerCrop().placeholder(drawable).error(drawable)).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imgView);
                }

            }
        }
    }

    /**
     * Pushes the fragment onto the stack holding curList and shows it with the opening animation.
     * Nothing happens when no current stack is found. When the fragment is removed, the
     * locked-detail pad case goes through handlePadLock; if the lock intercepts, the page stays.
     */
    public void loadStackPage(LifecycleFragment fragment, AndroidUtil.EventCallback onRemoveListener) {
        Stack<LifecycleFragment> curStack = this.getStackOfCurList();
        if (curStack != null) {
            curStack.push(fragment);
            fragment.setOnRootRemoveNotifier(new LifecycleFragment.IntentCallback() {
                public void onRemove(int requestCode, int resultCode, @Nullable Intent data) {
                    if (TabHelper.this.activity instanceof PadMainActivity && ((PadMainActivity) TabHelper.this.activity).isDetailLocked()) {
                        ((PadMainActivity) TabHelper.this.activity).handlePadLock(new MainActivity.InterceptCallBack() {
                            public void onUnIntercepted() {
                                reallyRemove(requestCode, resultCode, data);
                            }

                            public void onIntercepted() {
                            }
                        });
                    } else {
                        this.reallyRemove(requestCode, resultCode, data);
                    }

                }

                void reallyRemove(int requestCode, int resultCode, @Nullable Intent data) {
                    // Assumes the page being removed is the top of its stack. It is pooled if it
                    // is a web fragment.
                    TabHelper.this.addWebFragmentToPool(curStack.pop());
                    if (onRemoveListener != null) {
                        onRemoveListener.onEvent();
                    }

                    TabHelper.this.replaceList(curStack.peek(), FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    // replaceList has just set curList to the new top, so the result reaches the
                    // page that is now visible.
                    TabHelper.this.curList.onActivityResult(requestCode, resultCode, data);
                }
            });
            this.replaceList(fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        }
    }

    /**
     * Synchronized so that overlapping replacements from callbacks do not interleave their reads
     * and writes of curList.
     */
    private synchronized void replaceList(LifecycleFragment fragment, int anim) {
        if (!this.activity.isDestroyed()) {
            FragmentTransaction tran = this.mFragmentManager.beginTransaction();
            switch (anim) {
                case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                    // Slide animations are used only in portrait. In right-to-left
                    // layouts their direction is mirrored.
                    if (BaseApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (DisplayUtil.isRTL()) {
                            // Without a current page there is nothing to slide out, so 0 gives no
                            // exit animation.
                            tran.setCustomAnimations(R.anim.slide_in_left, this.curList != null ? R.anim.slide_out_right : 0);
                        } else {
                            tran.setCustomAnimations(R.anim.slide_in_right, this.curList != null ? R.anim.slide_out_left : 0);
                        }
                    }
                    break;
                case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
                    tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    break;
                // Closing reverses the opening direction, so the page underneath slides back in
                // from the other side.
                case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                    if (BaseApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (DisplayUtil.isRTL()) {
                            tran.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            tran.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }
            }

            if (fragment != null) {
                if (!fragment.isAdded()) {
                    tran.add(R.id.list_fragment, fragment);
                }

                tran.show(fragment);
            }

            // Web fragments are kept for reuse, other fragments are dropped
            if (this.curList != null && this.curList != fragment) {
                if (this.curList instanceof FragmentWeb) {
                    tran.hide(this.curList);
                } else {
                    tran.remove(this.curList);
                }
            }

            // curList is updated even when fragment is null, which leaves no current page.
            this.curList = fragment;
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Opens a web page from an intent on the current tab's stack. With the extra clearList and
     * saveRootWhenClearList false, the root must be a FragmentTabBar. It is replaced by a pooled
     * or new one with the same BarInfo, and the whole old stack is pooled. With
     * saveRootWhenClearList true, the root stays and a new web fragment goes on top of it.
     */
    public void loadStackPage(AppCompatActivity activity, Intent intent, PopPageListener onRemoveListener) {
        FragmentWeb fragment = null;
        Stack mStack = this.getStackOfCurList();
        if (mStack != null) {
            boolean saveRootWhenClearList;
            if (intent.getBooleanExtra("clearList", false)) {
                saveRootWhenClearList = intent.getBooleanExtra("saveRootWhenClearList", false);
                if (!saveRootWhenClearList) {
                    // The casts assume the root is a FragmentTabBar and the activity is a
                    // MainActivity.
                    FragmentTabBar oldBar = (FragmentTabBar) mStack.get(0);
                    FragmentTabBar newBar = this.getFragmentTabBarFromPool(oldBar.barInfo);
                    ((MainActivity) activity).shouldNotReloadList.add(newBar);
                    fragment = newBar;
                } else {
                    fragment = this.getFragmentWebFromPool(activity);
                }

                // The new bar was taken from the pool before the old root is pooled here, so
                // newBar can never be that old root.
                this.clearStack(mStack, !saveRootWhenClearList);
            } else {
                fragment = this.getFragmentWebFromPool(activity);
            }

            mStack.push(fragment);
            FragmentWeb finalFragment = fragment;
            fragment.addOnRootRemoveNotifier(new FragmentWeb.PopPageListener() {
                public void onPop(int page, String data, boolean willRemoveDetailPad) {
                    if (activity instanceof PadMainActivity && ((PadMainActivity) activity).isDetailLocked()) {
                        ((PadMainActivity) activity).handlePadLock(new MainActivity.InterceptCallBack() {
                            public void onUnIntercepted() {
                                reallyPop(page, data, willRemoveDetailPad);
                            }

                            public void onIntercepted() {
                            }
                        });
                    } else {
                        this.reallyPop(page, data, willRemoveDetailPad);
                    }

                }

                void reallyPop(int page, String data, boolean willRemoveDetailPad) {
                    TabHelper.this.addWebFragmentToPool((Fragment) mStack.pop());
                    if (onRemoveListener != null) {
                        onRemoveListener.onPop(willRemoveDetailPad);
                    }

                    // The page that is now on top receives the popped page number and data before
                    // it is shown again.
                    LifecycleFragment fragment = (LifecycleFragment) mStack.peek();
                    if (fragment instanceof FragmentWeb) {
                        ((FragmentWeb) fragment).popPage(page, data, false, false);
                    }

                    TabHelper.this.replaceList(fragment, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                }
            });
            // Posted to the UI thread so the transaction runs there even if this method is called
            // from another thread.
            activity.runOnUiThread(() -> {
                this.replaceList(finalFragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            });
            // Retries until the fragment is attached, then loads once its web view is ready
            AndroidUtil.intervalUntilSuccessOnMain(300L, true, activity, () -> {
                if (finalFragment.getActivity() == null) {
                    return false;
                } else {
                    WebViewReady.listenOnUiThread(finalFragment, () -> {
                        (finalFragment).loadFromPad(intent);
                    });
                    return true;
                }
            });

        }
    }

    /**
     * Non-web fragments are ignored. Web fragments are reset before they become available for
     * reuse.
     */
    private void addWebFragmentToPool(Fragment fragment) {
        if (fragment instanceof FragmentWeb) {
            FragmentWeb webFragment = (FragmentWeb) fragment;
            webFragment.reSet();
            this.fragmentWebPool.add(new SoftReference(webFragment));
        }

    }

    // Reuses a pooled web fragment that is not a tab bar, or creates a new one
    private FragmentWeb getFragmentWebFromPool(Activity activity) {
        Iterator iterator = this.fragmentWebPool.iterator();

        FragmentWeb fragment = null;

        while (iterator.hasNext()) {
            SoftReference ref = (SoftReference) iterator.next();
            if (ref.get() == null) {
                iterator.remove();
            } else if (!(ref.get() instanceof FragmentTabBar)) {
                fragment = (FragmentWeb) ref.get();
                iterator.remove();
                break;
            }
        }

        if (fragment == null) {
            fragment = new FragmentWeb();
            fragment.setActivity(activity);
        }

        return fragment;
    }

    /**
     * A reused bar is given the new BarInfo and is taken out of MainActivity's
     * shouldNotReloadList. This casts the activity to MainActivity.
     */
    private FragmentTabBar getFragmentTabBarFromPool(BarInfo barInfo) {
        Iterator iterator = this.fragmentWebPool.iterator();

        FragmentTabBar fragment = null;

        while (iterator.hasNext()) {
            SoftReference ref = (SoftReference) iterator.next();
            if (ref.get() == null) {
                iterator.remove();
            } else if (ref.get() instanceof FragmentTabBar) {
                fragment = (FragmentTabBar) ref.get();
                fragment.setBarInfo(barInfo);
                ((MainActivity) this.activity).shouldNotReloadList.remove(fragment);
                iterator.remove();
                break;
            }
        }

        if (fragment == null) {
            fragment = (new FragmentTabBar()).setBarInfo(barInfo);
        }

        return fragment;
    }

    /**
     * True only on a pad device whose server version passes the V_7_1_SP1 check.
     */
    public static boolean isPadLayout(Context context) {
        return DeviceUtils.isPad(context) && ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1);
    }

    /**
     * Forwards the pop to the top of the current stack when that top is a web fragment; otherwise
     * does nothing.
     */
    public void popPage(int page, String data, boolean finishPad) {
        Stack<LifecycleFragment> mStack = this.getStackOfCurList();
        if (mStack != null) {
            Fragment fragment = mStack.peek();
            if (fragment instanceof FragmentWeb) {
                ((FragmentWeb) fragment).popPage(page, data, finishPad, false);
            }
        }
    }

    /**
     * Finds the stack containing curList by identity, looking at every entry and not just the top.
     * ConcurrentHashMap iteration is not in key order, so the first match found wins. Returns null
     * when neither curList nor fakeCurList is in any stack.
     */
    public Stack<LifecycleFragment> getStackOfCurList() {
        Stack<LifecycleFragment> stack = null;
        Iterator it = this.listFragments.entrySet().iterator();

        Map.Entry entry;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            Stack mStack = (Stack) entry.getValue();
            if (mStack != null && mStack.size() > 0) {
                Iterator fragmentIterator = mStack.iterator();

                while (fragmentIterator.hasNext()) {
                    Fragment item = (Fragment) fragmentIterator.next();
                    if (item == this.curList) {
                        stack = mStack;
                        break;
                    }
                }

                if (stack != null) {
                    break;
                }
            }
        }

        // Falls back to the stack holding the root kept by clearStack
        if (stack == null) {
            it = this.listFragments.entrySet().iterator();

            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                Stack value = (Stack) entry.getValue();
                if (value != null && value.size() > 0) {
                    Iterator fragmentIterator = value.iterator();

                    while (fragmentIterator.hasNext()) {
                        Fragment item = (Fragment) fragmentIterator.next();
                        if (item == this.fakeCurList) {
                            return value;
                        }
                    }
                }
            }
        }

        return stack;
    }

    /**
     * Counts web fragments in all stacks, including FragmentTabBar roots since they are
     * FragmentWeb instances. Pooled fragments are not counted.
     */
    public int getListWebViewCount() {
        int count = 0;

        Iterator entryIterator = this.listFragments.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            Stack mStack = (Stack) entry.getValue();
            if (mStack != null && mStack.size() > 0) {
                Iterator fragmentIterator = mStack.iterator();

                while (fragmentIterator.hasNext()) {
                    Fragment item = (Fragment) fragmentIterator.next();
                    if (item instanceof FragmentWeb) {
                        ++count;
                    }
                }
            }
        }

        return count;
    }

    /**
     * True when the fragment, compared by identity, sits anywhere in any tab's stack.
     */
    public boolean isFragmentInListArea(Fragment fragment) {
        Iterator entryIterator = this.listFragments.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            Stack mStack = (Stack) entry.getValue();
            if (mStack != null && mStack.size() > 0) {
                Iterator fragmentIterator = mStack.iterator();

                while (fragmentIterator.hasNext()) {
                    Fragment item = (Fragment) fragmentIterator.next();
                    if (item == fragment) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public int getBarSize() {
        return this.barInfos.size();
    }

    /**
     * Trims the current stack down to its root, then asks PadMainActivity to open a message
     * fragment on it. This casts the activity to PadMainActivity.
     */
    public void handleThroughWhenMessageInWorkBench(int position) {
        Stack<LifecycleFragment> mStack = this.getStackOfCurList();
        if (mStack != null) {
            this.clearStack(mStack, false);
            FragmentMsg fragmentMsg = FragmentMsg.newInstance(false);
            ((PadMainActivity) this.activity).loadStackPage(fragmentMsg, false, true);
        }
    }

    /**
     * Expects a current stack to exist. The stack is trimmed to its root. A FragmentTabBar root is
     * reset and reloaded with the BarInfo captured before reSet. The forced selection then shows
     * the root again even though the position has not changed.
     */
    public void onTabReselected(TabLayout.Tab tab) {
        Stack<LifecycleFragment> mStack = this.getStackOfCurList();
        this.clearStack(mStack, false);
        if (mStack.size() == 1 && mStack.get(0) instanceof FragmentTabBar) {
            BarInfo barInfo = ((FragmentTabBar) mStack.get(0)).barInfo;
            ((FragmentTabBar) mStack.get(0)).reSet();
            ((FragmentTabBar) mStack.get(0)).setBarInfo(barInfo);
            ((FragmentTabBar) mStack.get(0)).reload();
        }

        boolean saveIsAny = tab.getSelectAnyWay();
        tab.setSelectAnyWay(true);
        this.setTabSelected(tab);
        // The tab's own selectAnyWay flag is restored, so the forcing applies to this call only.
        tab.setSelectAnyWay(saveIsAny);
    }

    /**
     * Receives the willRemoveDetailPad flag passed to the web fragment's pop callback.
     */
    public interface PopPageListener {
        void onPop(boolean clearDetailPad);
    }
}
