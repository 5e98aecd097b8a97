/*
 * Serializable menu entry carrying display data (title, images, colors, link) and flags for
 * selection, wider font and arrow, exposed through getters and setters.
 */
package com.weldavik.entity;

import java.io.Serializable;

public class MenuEntity implements Serializable {
    /**
     * Every field is private and reached only through its accessor; none has a default beyond
     * Java's null, 0 and false.
     */
    private String title;
    private String bgImage;
    private String suffixIcon;
    private String link;
    /**
     * Colors are held as plain strings; nothing in this class parses them.
     */
    private String selectColor;
    private String textColor;
    private boolean isSelected;
    private int id;
    private int type;
    /**
     * sort is only stored here; nothing in this class orders entries by it.
     */
    private int sort;
    private boolean fontWider;
    private boolean showArrow;

    public String getBgImage() {
        return bgImage;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public int getSort() {
        return sort;
    }

    public String getSuffixIcon() {
        return suffixIcon;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isFontWider() {
        return fontWider;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setFontWider(boolean fontWider) {
        this.fontWider = fontWider;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * The field is named isSelected, but its accessors are setSelected and isSelected, following
     * bean naming for boolean properties.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSuffixIcon(String suffixIcon) {
        this.suffixIcon = suffixIcon;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
