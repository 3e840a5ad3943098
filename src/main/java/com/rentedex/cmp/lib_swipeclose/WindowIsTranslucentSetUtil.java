/*
 * Switches an Activity's window between translucent and opaque by reflectively calling Activity's
 * hidden convertToTranslucent and convertFromTranslucent methods. It then sets a transparent or
 * white window background to match. convertActivityToTranslucent picks the call shape by API
 * level: Lollipop and later pass the activity's own ActivityOptions as an extra argument, while
 * earlier levels pass only the listener. In both paths a dynamic proxy stands in for Activity's
 * nested TranslucentConversionListener interface and forwards a finished conversion to
 * PageTranslucentListener through a weak reference. Reflection failures are swallowed, so the
 * background change runs even when the hidden call is unavailable.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.rentedex.cmp.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WindowIsTranslucentSetUtil {
    private WindowIsTranslucentSetUtil(){}

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // Looked up on Activity itself, so getDeclaredMethod resolves it whatever subclass the
            // argument is; the catch takes any Throwable, including a missing method, and the
            // white background is applied either way.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }

        //恢复不透明的白色背景
        activity.getWindow().setBackgroundDrawableResource(android.R.color.white);
        LogUtils.d("TranslucentSetUtil","set not trans");


    }

    public static void convertActivityToTranslucent(Activity activity, PageTranslucentListener listener) {
        // From Lollipop on, the hidden method is looked up with an extra ActivityOptions
        // parameter; before it, with the listener alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentAfterL(activity, listener);
        } else {
            convertActivityToTranslucentBeforeL(activity, listener);
        }

        //设置透明背景，使下层的activity可见
        activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LogUtils.d("TranslucentSetUtil","set trans");

    }


    /**
     * Public, unlike the Lollipop variant, so a caller may invoke the single-argument form
     * directly.
     */
    public static void convertActivityToTranslucentBeforeL(Activity activity, PageTranslucentListener listener) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Scans Activity's nested types by simple name; if several match, the last one wins,
            // and if none match the class stays null, proxy creation throws and the catch ends the
            // attempt with no callback.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            InvocationHandler handler = new MyInvocationHandler(new WeakReference<PageTranslucentListener>(listener));
            // The proxy implements the hidden interface without compiling against it; Activity's
            // class loader is used because that loader can see the nested interface.
            Object proxy = Proxy.newProxyInstance(Activity.class.getClassLoader(),
                    new Class<?>[]{translucentConversionListenerClazz}, handler);

            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{proxy});
        } catch (Throwable t) {
        }
    }

    private static void convertActivityToTranslucentAfterL(Activity activity, PageTranslucentListener listener) {
        try {
            // The options obtained here are passed back unchanged as the second argument to
            // convertToTranslucent below.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            InvocationHandler handler = new MyInvocationHandler(new WeakReference<PageTranslucentListener>(listener));
            Object proxy = Proxy.newProxyInstance(Activity.class.getClassLoader(),
                    new Class<?>[]{translucentConversionListenerClazz}, handler);

            // Two-parameter signature, listener type plus ActivityOptions; if it is absent at
            // runtime, NoSuchMethodException is thrown and ignored.
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, new Object[]{proxy, options});
        } catch (Throwable t) {
        }
    }

    /**
     * Activity中TranslucentConversionListener接口的动态代理，
     * 回调的第一个参数为true（透明转换完成）时通知listener
     */
    static class MyInvocationHandler implements InvocationHandler {
        private final static String TAG = "MyInvocationHandler";

        private WeakReference<PageTranslucentListener> listener;

        public MyInvocationHandler(WeakReference<PageTranslucentListener> listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                Boolean b = (Boolean) args[0];
                if (b && listener.get() != null) {
                    listener.get().onPageTranslucent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Called once the window has become translucent; it is held only weakly, so the caller must
     * keep its own reference for the callback to arrive.
     */
    public interface PageTranslucentListener {
        void onPageTranslucent();
    }

}
