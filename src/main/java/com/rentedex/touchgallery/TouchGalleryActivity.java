/*
 * Runs a full-screen, swipeable image viewer started by an Intent carrying image URLs, a start
 * index and flags for a long-press menu. SamplePagerAdapter builds one RelativeLayout per page and
 * hands it to downloadAndLoadImage. That method fetches http images through Glide's download-only
 * path or resolves local files, detects the type, then calls loadImage. setClickListener makes a
 * tap close the screen and a long press open a menu to save, view the original, confirm or print.
 * Viewing the original rewrites that page's entries in imageURLs and originURLs, so both arrays
 * are shared, mutable state.
 */
package com.rentedex.touchgallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.lib_print.CMPPrintManager;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseBaseActivity;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.view.OptionDialog;
import com.rentedex.touchgallery.util.ImageTypeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class TouchGalleryActivity extends SwipeCloseBaseActivity {

    /**
     * URLS_KEY is required, the OPTION_ keys pick menu entries, and ORIGIN_URLS_KEY is read only
     * when showOriginal is set.
     */
    public static final String URLS_KEY = "urls";
    public static final String INDEX_KEY = "showIndex";
    public static final String ORIGIN_URLS_KEY = "originUrls";
    public static final String OPTION_SAVE = "showSave";
    public static final String OPTION_CONFIRM = "showConfirm";
    public static final String OPTION_ORIGINAL = "showOriginal";
    public static final String OPTION_PRINT= "showPrint";
    //用于保存所有的图片url
    private String[] imageURLs;
    //用于保存所有原图的图片url
    private String[] originURLs;
    //长按菜单选项(保存图片、查看原图、确认添附件、打印)
    private boolean showSave, showConfirm, showOriginal, showPrint;

    @Override
    protected Context getCmpLanguageContext(Context context) {
        return LanguageUtil.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CMPStatusBarUtiles.setFullSceen(this);
        setOriginFullScreen(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        setContentView(R.layout.activity_touch_gallery_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        final TextView textView = (TextView) findViewById(R.id.gallery_index_view);

        Intent intent = getIntent();
        imageURLs = intent.getStringArrayExtra(URLS_KEY);
        // The return keeps onCreate from using a null array; an empty array continues and yields
        // an empty pager with the label hidden.
        if (imageURLs == null) {
            finish();
            Toast.makeText(this, "图片地址为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        int showIndex = intent.getIntExtra(INDEX_KEY, 0);

        // 一张图片不显示index
        if (imageURLs.length <= 1) {
            textView.setVisibility(View.GONE);
        } else {
            // The label clamps the start index to the valid range: with 3 images, showIndex 7
            // shows 3/3 and showIndex -2 shows 1/3.
            textView.setText((Math.max(0, Math.min(showIndex, imageURLs.length - 1)) + 1) + "/" + imageURLs.length);
        }

        viewPager.setAdapter(new SamplePagerAdapter());
        viewPager.setCurrentItem(showIndex < 0 ? 0 : showIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first page reads 1/N.
                textView.setText((position + 1) + "/" + imageURLs.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        showSave = intent.getBooleanExtra(OPTION_SAVE, false);
        showConfirm = intent.getBooleanExtra(OPTION_CONFIRM, false);
        showOriginal = intent.getBooleanExtra(OPTION_ORIGINAL, false);
        // Print is offered unless explicitly disabled; the other entries need an explicit true.
        showPrint = intent.getBooleanExtra(OPTION_PRINT,true);

        if (showOriginal) {
            // When showOriginal is true, this array must exist with at least as many entries as
            // imageURLs, since the menu indexes it by page position.
            originURLs = intent.getStringArrayExtra(ORIGIN_URLS_KEY);
        }
    }

    @Override
    protected void setOrientationByScreen() {
        OrientationControl.setOrientationByScreen(this,true);
    }

    //加载图片
    private void loadImage(File file, ViewGroup container, String type, View loadFailView, int index) {

        RequestOptions options = new RequestOptions().error(R.mipmap.load_fail);
        try {
            // GIFs go to a plain ImageView that Glide animates. Every other type, including the
            // empty type left by failed detection, uses SubsamplingScaleImageView, with tiling
            // disabled for bmp.
            if ("gif".equals(type)) {
                ImageView imageView = new ImageView(this);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(this)
                        .load(file)
                        .apply(options)
                        .into(imageView);

                setClickListener(container, imageView, file.getAbsolutePath(), index);
            } else {
                SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(this);
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageSource source = ImageSource.uri(Uri.fromFile(file));
                if ("bmp".equals(type)) source.tilingDisabled();
                imageView.setImage(source);

                setClickListener(container, imageView, file.getAbsolutePath(), index);
            }
        } catch (Exception e) {
            // Any failure while building the view swaps in the fail view, and tapping the page
            // then closes the screen.
            container.removeAllViews();
            container.addView(loadFailView);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * path is the local file actually shown (Glide's cached copy for http images), which save and
     * print use; index ties the menu to the URL arrays.
     */
    private void setClickListener(final ViewGroup container, View view, final String path, final int index) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Entries are added in a fixed order and later matched by display text, so the four labels
        // must differ.
        final List<String> list = new ArrayList<>();
        if (showSave && !TextUtils.isEmpty(path)) {
            list.add(getString(R.string.save));
        }
        // Once the original has been loaded, its entry is empty, so the menu rebuilt for that page
        // no longer offers it.
        if (showOriginal && !TextUtils.isEmpty(originURLs[index])) {
            list.add(getString(R.string.see_origin));
        }
        if (showConfirm) {
            list.add(getString(R.string.touch_activity_commit));
        }
        if (showPrint) {
            list.add(getString(R.string.m3_print));
        }
        // With no entries, no long-press listener is installed.
        if (list.size() == 0) return;

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final OptionDialog dialog = new OptionDialog(TouchGalleryActivity.this, list.toArray(new String[0]), new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String content) {
                        if (content.equals(getString(R.string.save))) {
                            saveImageToGallery(path);
                        } else if (content.equals(getString(R.string.see_origin))) {
                            // The original URL becomes the page's URL, so a recreated page loads
                            // it too, and clearing originURLs hides the option; the same container
                            // is then reloaded in place.
                            String originUrl = originURLs[index];
                            imageURLs[index] = originUrl;
                            originURLs[index] = "";
                            downloadAndLoadImage(originUrl, container, index);
                        } else if (content.equals(getString(R.string.touch_activity_commit))) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (content.equals(getString(R.string.m3_print))) {
                            try {
                                // A path CMPPrintManager cannot print is passed again with an
                                // extra suffix; any exception becomes a short toast with its
                                // message.
                                if (CMPPrintManager.canPrint(path)){
                                    CMPPrintManager.with(getOriginalContext()).print(path);
                                } else {
                                    CMPPrintManager.with(getOriginalContext()).print(path + ".m3cmpfakepngsuffix");
                                }
                            }catch (Exception e){
                                AndroidUtil.toastShort(e.getMessage());
                            }
                        }
                    }
                });

                if (!isDestroyed()) dialog.show();
                return true;
            }
        });
    }

    /**
     * 下载并加载图片
     *
     * @param path   图片地址
     * @param parent 父布局
     */
    private void downloadAndLoadImage(final String path, final ViewGroup parent, final int index) {
        // Loading and fail views are created per call with shared centered wrap-content params, so
        // each page has its own.
        final View loadingView = getLayoutInflater().inflate(R.layout.layout_loading, null);
        final View loadFailView = getLayoutInflater().inflate(R.layout.layout_load_fail, null);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        loadFailView.setLayoutParams(params);

        RequestOptions options = new RequestOptions().error(R.mipmap.load_fail);

        if(path.startsWith("http")) {
            String loadUrl;
            // If rewriting the URL throws, the original path is loaded instead.
            if(UrlInterceptParserUtil.shouldRepalceLoadUrl(path)){
                try {
                    loadUrl = UrlInterceptParserUtil.ReplaceLoadUrl(path);
                } catch (Exception e) {
                    loadUrl = path;
                }
            }else{
                loadUrl = path;
            }

            // The loading view stays until Glide reports success or failure, and both handlers
            // clear the container first.
            parent.addView(loadingView);
            final String finalPath = loadUrl;
            Glide.with(this)
                    .downloadOnly()
                    .load(finalPath)
                    .apply(options)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            parent.removeAllViews();
                            String type = "";
                            if (finalPath.contains(".") && finalPath.substring(finalPath.lastIndexOf(".")).length() < 5) {
                                type = finalPath.substring(finalPath.lastIndexOf(".") + 1);
                            } else {
                                try {
                                    type = ImageTypeUtil.getImageType(resource);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            loadImage(resource, parent, type, loadFailView, index);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            parent.removeAllViews();
                            parent.addView(loadFailView);
                            parent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    });
        } else {
            try {
                File file = new File(path.replace("file://", ""));
                parent.removeAllViews();
                String type = "";
                String absolutePath = file.getAbsolutePath();
                if (absolutePath.contains(".") && absolutePath.substring(absolutePath.lastIndexOf(".")).length() < 5) {
                    type = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
                } else {
                    try {
                        type = ImageTypeUtil.getImageType(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                loadImage(file, parent, type, loadFailView, index);
            } catch (Exception e) {
                parent.removeAllViews();
                parent.addView(loadFailView);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    private void saveImageToGallery(String path) {
        // Request code 103 is checked again in onSucceed, so only this request saves the file.
        AndPermission.with(this)
                .requestCode(103)
                .permission(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? android.Manifest.permission.WRITE_EXTERNAL_STORAGE : android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(TouchGalleryActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 103) {
                            addImageToGallery(path);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Only a permanently denied permission leads to the settings dialog; a
                        // plain denial does nothing further.
                        if (AndPermission.hasAlwaysDeniedPermission(TouchGalleryActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(TouchGalleryActivity.this, 400)
                                    .show();
                        }
                    }
                })
                .start();
    }

    private void addImageToGallery(String filePath) {
        // The file name serves as both title and description of the MediaStore entry.
        File file = new File(filePath);

        // 把文件插入到系统图库
        try {
            // FileNotFoundException and a null result are reported as a save failure; other
            // exceptions propagate.
            if (MediaStore.Images.Media.insertImage(getContentResolver(), filePath, file.getName(), file.getName()) == null) {
                Toast.makeText(TouchGalleryActivity.this, getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(TouchGalleryActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(TouchGalleryActivity.this, getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Pages read imageURLs each time one is created, so a URL replaced by the see-origin action is
     * used when a page is rebuilt.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageURLs.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            String path = imageURLs[position];
            // A null entry throws here instead of showing the fail view.
            if (path == null) throw new NullPointerException("file path must not be null");

            if (!path.contains("://")) {
                if (path.startsWith("/")) path = path.substring(1);
                path = "file:///" + path;
            }

            RelativeLayout relativeLayout = new RelativeLayout(TouchGalleryActivity.this);
            downloadAndLoadImage(path, relativeLayout, position);
            container.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The RelativeLayout itself is the page key, compared by identity in isViewFromObject
            // and removed in destroyItem.
            return relativeLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
