/*
 * Reads the tab-related styleable attributes of an AbsFlowLayout into a TabBean and merges one
 * TabBean onto another. getTabBean fills every field, using a fixed default for each attribute
 * that is absent. diffTabBean later treats each of those defaults as "not set", so the two methods
 * must keep their defaults in step. A typical flow reads a base bean and an extra bean with
 * getTabBean, then passes both to diffTabBean so that only the extra bean's explicit values win.
 */
package com.cyvazo.tablib.utils;

import android.content.res.TypedArray;

import com.cyvazo.tablib.R;
import com.cyvazo.tablib.bean.TabBean;

public class AttrsUtils {
    private static final String TAG = "AttrsUtils";

    /**
     * Absent attributes fall back to sentinels: -1 for type, sizes, resource id, action
     * orientation and visual count; -2 for colors; 0 for margins. Changing any default here means
     * changing the matching comparison in diffTabBean, or absent values will start overriding the
     * base.
     */
    public static TabBean getTabBean(TypedArray typedArray){
        TabBean tabBean = new TabBean();

        tabBean.tabType = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_type,-1);
        tabBean.tabColor = typedArray.getColor(R.styleable.AbsFlowLayout_tab_color,-2);
        tabBean.tabWidth = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_width,-1);
        tabBean.tabHeight = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_height,-1);
        tabBean.tabRoundSize = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_round_size,-1);
        tabBean.tabMarginLeft = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_margin_l,0); //有bug，需要<0
        tabBean.tabMarginTop = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_margin_t,0);
        tabBean.tabMarginRight = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_margin_r,0);
        tabBean.tabMarginBottom = typedArray.getDimensionPixelSize(R.styleable.AbsFlowLayout_tab_margin_b,0);
        tabBean.tabItemRes = typedArray.getResourceId(R.styleable.AbsFlowLayout_tab_item_res,-1);
        tabBean.tabClickAnimTime  = typedArray.getInt(R.styleable.AbsFlowLayout_tab_click_animTime,300);
        tabBean.autoScale  = typedArray.getBoolean(R.styleable.AbsFlowLayout_tab_item_autoScale,false);
        tabBean.scaleFactor  = typedArray.getFloat(R.styleable.AbsFlowLayout_tab_scale_factor,1.0f);
        // Orientation defaults to 2 rather than -1, so diffTabBean compares it against 2.
        tabBean.tabOrientation  = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_orientation, 2);
        tabBean.actionOrientation = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_action_orientaion,-1);
        tabBean.isAutoScroll  = typedArray.getBoolean(R.styleable.AbsFlowLayout_tab_isAutoScroll,true);
        tabBean.visualCount  = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_visual_count,-1);

        //添加上是index/it/zh的配置
        tabBean.tabWidthEqualsText = typedArray.getBoolean(R.styleable.AbsFlowLayout_tab_width_equals_text,true);
        // The text type default of 1 is the value diffTabBean treats as unset.
        tabBean.textType = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_default_textType, 1);
        // Both text colors are read as plain integers, not through getColor, with -2 as the unset
        // marker.
        tabBean.selectedColor = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_text_select_color,-2);
        tabBean.unSelectedColor = typedArray.getInteger(R.styleable.AbsFlowLayout_tab_text_unselect_color,-2);

        return tabBean;

    }

    /**
     * 这里将extraBean和基准tabBean进行对比，如果有定义，那么就赋值到tabBean中
     * @param tabBean
     * @param extraBean
     * @return
     */
    public static TabBean diffTabBean(TabBean tabBean, TabBean extraBean){
        if (extraBean.tabType != -1){
            tabBean.tabType = extraBean.tabType;
        }

        if (extraBean.tabColor != -2) {
            tabBean.tabColor = extraBean.tabColor;
        }

        if (extraBean.tabWidth != - 1) {
            tabBean.tabWidth = extraBean.tabWidth;
        }

        if (extraBean.tabHeight != -1) {
            tabBean.tabHeight = extraBean.tabHeight;
        }

        if (extraBean.tabRoundSize != -1) {
            tabBean.tabRoundSize = extraBean.tabRoundSize;
        }

        // Margins default to 0 when read, so only a non-zero extraBean margin
        // replaces the base value.
        if (extraBean.tabMarginLeft != 0) {
            tabBean.tabMarginLeft = extraBean.tabMarginLeft;
        }

        if (extraBean.tabMarginTop != 0) {
            tabBean.tabMarginTop = extraBean.tabMarginTop;
        }

        if (extraBean.tabMarginRight != 0) {
            tabBean.tabMarginRight = extraBean.tabMarginRight;
        }

        if (extraBean.tabMarginBottom != 0) {
            tabBean.tabMarginBottom = extraBean.tabMarginBottom;
        }
        // The read default is 300, so only an extraBean click animation time other than 300
        // replaces the base value.
        if (extraBean.tabClickAnimTime != 300) {
            tabBean.tabClickAnimTime = extraBean.tabClickAnimTime;
        }
        if (extraBean.tabItemRes != -1) {
            tabBean.tabItemRes = extraBean.tabItemRes;
        }
        // The booleans can only move away from their read defaults. autoScale (default false) can
        // only be switched on, and isAutoScroll below (default true) can only be switched off.
        if (extraBean.autoScale) {
            tabBean.autoScale = true;
        }
        // This is an exact float comparison, so an extra factor of exactly 1.0f cannot reset a
        // base factor of, say, 1.5f.
        if (extraBean.scaleFactor != 1.0f) {
            tabBean.scaleFactor = extraBean.scaleFactor;
        }

        if (extraBean.tabOrientation != 2){
            tabBean.tabOrientation = extraBean.tabOrientation;
        }

        if (extraBean.actionOrientation != -1){
            tabBean.actionOrientation = extraBean.actionOrientation;
        }

        if (!extraBean.isAutoScroll){
            tabBean.isAutoScroll = false;
        }

        if (extraBean.visualCount != -1){
            tabBean.visualCount = extraBean.visualCount;
        }
        if (extraBean.unSelectedColor != -2){
            tabBean.unSelectedColor = extraBean.unSelectedColor;
        }
        if (extraBean.selectedColor != -2){
            tabBean.selectedColor = extraBean.selectedColor;
        }
        if (extraBean.textType != 1){
            tabBean.textType = extraBean.textType;
        }
        if (!extraBean.tabWidthEqualsText){
            tabBean.tabWidthEqualsText = false;
        }

        return tabBean;

    }
}
