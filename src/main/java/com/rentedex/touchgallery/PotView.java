/*
 * Draws a horizontal row of circular dots, one of them in a highlight color. Count, colors, margin
 * and diameter come from XML attributes. setPotNum rebuilds the dots and highlights the first.
 * setCheckedPot moves the highlight by recoloring the previous and the new dot, with checkedPotPos
 * remembering the highlighted index between calls.
 */
package com.rentedex.touchgallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentedex.cmp.common.utils.DisplayUtil;

public class PotView extends LinearLayout{
    /**
     * ARGB white with alpha 0x66 for unselected dots; the selected default is opaque white.
     */
    private static final int DEFAULT_COLOR_POT = 0x66ffffff;
    private static final int DEFAULT_COLOR_POT_SELECT = 0xffffffff;
    // 静态变量定义结束

    // 属性定义开始
    private int color_pot; //非选中的pot的颜色
    private int color_pot_select;//选中的pot的颜色
    private int potNum = 0;
    private int pot_margin;//pot之间的距离
    private int pot_diameter;//pot的直径
    // 属性定义结束

    private Context context;
    private int checkedPotPos = 0;

    public PotView(Context context) {
        super(context);
        init(context,null);
    }

    public PotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public PotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context con,AttributeSet attr){

        setOrientation(HORIZONTAL);
        this.context = con;
        // Built without attributes, the colors, margin and diameter stay 0 and no dots exist until
        // setPotNum is called.
        if(attr != null){
            TypedArray type = context.obtainStyledAttributes(attr,R.styleable.PotView);
            if(type != null){

                color_pot = type.getColor(R.styleable.PotView_pot_color,DEFAULT_COLOR_POT);
                color_pot_select = type.getColor(R.styleable.PotView_pot_check_color,DEFAULT_COLOR_POT_SELECT);

                potNum = type.getInteger(R.styleable.PotView_pot_num,0);

                pot_margin = (int) type.getDimension(R.styleable.PotView_pot_margin, DisplayUtil.dip2px(4));

                pot_diameter = (int) type.getDimension(R.styleable.PotView_pot_diameter, DisplayUtil.dip2px(8));

                type.recycle();
            }
        }

        setPotNum(potNum);
    }

    public void setPotNum(int num){

        // Old dots are removed first, so repeated calls replace rather than append; zero or a
        // negative num leaves the row empty.
        removeAllViews();

        potNum = num;
        if(potNum <= 0)
            return;
        for (int i = 0; i < potNum; i++) {

            // Each dot gets its own GradientDrawable, so setColor in setCheckedPot changes only
            // that dot.
            GradientDrawable padNormalDrawable = new GradientDrawable();
            padNormalDrawable.setShape(GradientDrawable.OVAL);

            // 圆直径
            padNormalDrawable.setSize(pot_diameter, pot_diameter);
            padNormalDrawable.setColor(color_pot);
            ImageView imageView = new ImageView(context);

            imageView.setImageDrawable(padNormalDrawable);
            LayoutParams params = new LayoutParams(pot_diameter,pot_diameter);
            // The margin applies on all four sides, so with the default 4dp margin and 8dp
            // diameter, dot centers are 16dp apart.
            params.leftMargin = pot_margin;
            params.rightMargin = pot_margin;
            params.topMargin = pot_margin;
            params.bottomMargin = pot_margin;
            imageView.setLayoutParams(params);
            addView(imageView);
        }

        setCheckedPot(0);
    }

    public void setCheckedPot(int pos){

        // A negative pos passes this check; getChildAt then returns null, so the previous dot is
        // reset and none is highlighted.
        if(pos>=potNum){//超出了数据范围
            return;
        }

        if(pos == checkedPotPos){
        }else {//改变了
            // The old dot is reset only while its index is still in range, which matters after
            // setPotNum shrinks the count.
            if(checkedPotPos<potNum){
                //先去掉原来的pot
                ImageView imageView = (ImageView) getChildAt(checkedPotPos);
                if(imageView != null){
                    GradientDrawable padNormalDrawable = (GradientDrawable) imageView.getDrawable();
                    padNormalDrawable.setColor(color_pot);
                }
            }
        }

        checkedPotPos = pos;
        ImageView imageView = (ImageView) getChildAt(pos);
        if(imageView != null){
            GradientDrawable padNormalDrawable = (GradientDrawable) imageView.getDrawable();
            padNormalDrawable.setColor(color_pot_select);
        }
    }

}
