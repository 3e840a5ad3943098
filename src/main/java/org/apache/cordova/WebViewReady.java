/*
 * Defers work that needs a Cordova web view until one can be built, for either a BaseFragment or a
 * CordovaActivity, and runs the callback on the UI thread. When the target is already marked
 * ready, the callback is simply posted. On the plain path, a posted runnable calls init, marks the
 * target ready and runs the callback. When CordovaWebViewImpl.isCrosswalk is set, an
 * XWalkActivityDelegate is built by reflection and callbacks are queued per target in the shared
 * callbacks map; the delegate's completion runnable then runs init and drains that queue. Failing
 * to build that delegate clears isCrosswalk for the whole process and falls back to the plain
 * path.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewReady {
    public interface IdCallBack{
        void onReady(String id);
    }
    public interface CallBack{
        void onReady();
    }
    /**
     * Pending callbacks keyed by the fragment or activity waiting on the delegate; an entry is
     * removed once its callbacks have run. CopyOnWriteArrayList lets a callback be added while the
     * list is being iterated without throwing.
     */
    static final ConcurrentHashMap<Object, CopyOnWriteArrayList<CallBack>> callbacks = new ConcurrentHashMap<>();
    public static void listenOnUiThread(BaseFragment fragment, CallBack callBack) {
        // With no activity attached, the callback runs on the top activity's UI thread without
        // init or the ready flag; the BaseFragment callbacks call init themselves.
        if(fragment.getActivity() == null){
            BaseApplication.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onReady();
                }
            });
            return;
        }
        if(fragment.isWebViewReady()){
            // Posted even when ready, so the callback never runs synchronously inside the caller.
            new Handler(Looper.getMainLooper()).post(new Runnable() {//此处post是为了监听fragment延迟加载
                @Override
                public void run() {
                    callBack.onReady();
                }
            });
            return;
        }
        if(CordovaWebViewImpl.isCrosswalk.get()){
            try {
                Class delegateClass = Class.forName("org.xwalk.core.XWalkActivityDelegate");
                Constructor constructor = delegateClass.getConstructor(Activity.class, Runnable.class, Runnable.class);
                // The first runnable handed to the delegate does nothing. The second, when the
                // delegate runs it, moves to the UI thread, builds the view once, marks the
                // fragment ready and runs every queued callback before removing the queue.
                Object delegate = constructor.newInstance(fragment.getActivity(), new Runnable() {
                    public void run() {
                        return; // do nothing
                    }
                }, new Runnable() {
                    public void run() {
                        // If the fragment has detached by then, the queued callbacks stay in the
                        // map.
                        if(fragment.getActivity() == null){
                            return;
                        }
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CopyOnWriteArrayList<CallBack> callBacks = callbacks.get(fragment);
                                // Nothing is queued for this fragment, for example because an
                                // earlier run already drained and removed it.
                                if(callBacks == null){
                                    return;
                                }
                                fragment.init();
                                if(!fragment.isWebViewReady()){
                                    fragment.setWebViewReady(true);
                                }
                                for(CallBack callBack:callBacks){
                                    callBack.onReady();
                                }
                                callbacks.remove(fragment);
                            }
                        });
                    }
                });
                // Registration is itself posted to the UI thread, so the callback joins the
                // fragment's queue only after the work already waiting there.
                fragment.getActivity().runOnUiThread(new Runnable() {//此处runOnUiThread是为了监听fragment延迟加载
                    @Override
                    public void run() {
                        if(callbacks.get(fragment) == null) {
                            callbacks.put(fragment, new CopyOnWriteArrayList<CallBack>());
                        }
                        callbacks.get(fragment).add(callBack);
                    }
                });

                // The delegate's onResume is invoked now if the fragment is visible; otherwise a
                // visibility listener invokes it on the first visible event and then removes
                // itself.
                if(fragment.visible){
                    try {
                        Method onResume = delegateClass.getMethod("onResume");
                        onResume.invoke(delegate);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else {
                    fragment.addOnVisibleListener(new LifecycleFragment.VisibleListener() {
                        @Override
                        public void onVisible(boolean visible) {
                            if (visible) {
                                try {
                                    Method onResume = delegateClass.getMethod("onResume");
                                    onResume.invoke(delegate);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                fragment.removeOnVisibleListener(this);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                // Any reflective failure switches the delegate path off for every later call, then
                // does the plain-path work on the UI thread for this callback.
                CordovaWebViewImpl.isCrosswalk.set(false);
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.init();
                        if(!fragment.isWebViewReady()){
                            fragment.setWebViewReady(true);
                        }
                        callBack.onReady();
                    }
                });
                return;
            }
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {//此处post是为了监听fragment延迟加载
                @Override
                public void run() {
                    // BaseFragment.init returns early once a view exists, so the callback calling
                    // init again does not build a second view.
                    fragment.init();
                    if(!fragment.isWebViewReady()){
                        fragment.setWebViewReady(true);
                    }
                    callBack.onReady();
                }
            });
        }
    }

    /**
     * Same flow for an activity, except there is no check for a missing activity, and the delegate
     * is resumed at once when resumed is set, otherwise on the next resume through
     * AndroidUtil.doOnResume.
     */
    public static void listenOnUiThread(CordovaActivity activity, CallBack callBack) {
        if(activity.isWebViewReady()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {//此处post是为了监听activity延迟加载
                @Override
                public void run() {
                    callBack.onReady();
                }
            });
            return;
        }
        if(CordovaWebViewImpl.isCrosswalk.get()){
            try {
                Class delegateClass = Class.forName("org.xwalk.core.XWalkActivityDelegate");
                Constructor constructor = delegateClass.getConstructor(Activity.class, Runnable.class, Runnable.class);
                Object delegate = constructor.newInstance(activity, new Runnable() {
                    public void run() {
                        return; // do nothing
                    }
                }, new Runnable() {
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CopyOnWriteArrayList<CallBack> callBacks = callbacks.get(activity);
                                    if(callBacks == null){
                                        return;
                                    }
                                    activity.init();
                                    if(!activity.isWebViewReady()){
                                        activity.setWebViewReady(true);
                                    }
                                    for(CallBack callBack:callBacks){
                                        callBack.onReady();
                                    }
                                    // The queue is removed after all its callbacks have run, so a
                                    // later call starts a new one.
                                    callbacks.remove(activity);
                                }
                            });
                    }
                });
                activity.runOnUiThread(new Runnable() {//此处runOnUiThread是为了监听activity延迟加载
                    @Override
                    public void run() {
                        if(callbacks.get(activity) == null) {
                            callbacks.put(activity, new CopyOnWriteArrayList<CallBack>());
                        }
                        callbacks.get(activity).add(callBack);
                    }
                });

                if(activity.resumed.get()){
                    try {
                        Method onResume = delegateClass.getMethod("onResume");
                        onResume.invoke(delegate);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else {
                    AndroidUtil.doOnResume(activity, new AndroidUtil.EventCallback() {
                        @Override
                        public void onEvent() {
                            try {
                                Method onResume = delegateClass.getMethod("onResume");
                                onResume.invoke(delegate);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                // Same fallback as the fragment variant: the delegate path is disabled
                // process-wide and this callback takes the plain path.
                CordovaWebViewImpl.isCrosswalk.set(false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.init();
                        if(!activity.isWebViewReady()){
                            activity.setWebViewReady(true);
                        }
                        callBack.onReady();
                    }
                });
                return;
            }
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {//此处post是为了监听activity延迟加载
                @Override
                public void run() {
                    activity.init();
                    if(!activity.isWebViewReady()){
                        activity.setWebViewReady(true);
                    }
                    callBack.onReady();
                }
            });
        }
    }
}
