/*
 * Stacks a text label over an image inside a FrameLayout. The image sits in a ShadowContainer that
 * fills the frame, and a full-size TextView added after it draws on top. The setters only forward
 * to the inner image or text view. The shadow is reached through the public field and appears only
 * after its draw() is called.
 */
package com.rentedex.cmp.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextImageView extends FrameLayout {
    public ShadowContainer shadow;
    public ImageView iv;
    public TextView tv;
    public Boolean isStateSelected ;

    /**
     * Every constructor builds the same child tree via initView, so the view fields are non-null
     * once construction returns.
     */
    public TextImageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TextImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化 新增布局
     */
    private void initView(){
        //编写新增布局布局属性
        shadow = new ShadowContainer(getContext());
        shadow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //添加imageview
        iv= new ImageView(getContext());
        // MATCH_PARENT inside ShadowContainer makes the image fill it exactly, less the side gaps.
        // Those gaps stay zero until a shadow padding or a margin is set.
        iv.setLayoutParams(new ShadowContainer.LayoutParams(ShadowContainer.LayoutParams.MATCH_PARENT,ShadowContainer.LayoutParams.MATCH_PARENT));
        shadow.addView(iv);
        addView(shadow);
        //添加 textView
        tv= new TextView(getContext());
        // Added after the shadow, so the text is drawn over the image. It spans the full height
        // and width, so setGravity places text anywhere over the image.
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        addView(tv);
    }

    public void setText(String text){
        tv.setText(text);
    }

    public void setImageDrawable(Drawable drawable){
        iv.setImageDrawable(drawable);
    }

    public void setGravity(int gravity){
        tv.setGravity(gravity);
    }

    public void setScaleType(ImageView.ScaleType type){
        iv.setScaleType(type);
    }

    public void setTextColor(int color){
        tv.setTextColor(color);
    }

    public void setTextSize(int unit, int size){
        tv.setTextSize(unit, size);
    }

}
