/*
 * Response holding the menu entries; it also implements java.io.Serializable.
 */
package com.weldavik.network.info;

import com.weldavik.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class MenuInfo extends ApiResult2 implements java.io.Serializable {
    public List<MenuEntity> menus = new ArrayList<>();
}
