/*
 * Holds what the drawer needs for one entry: its title, icon, type and optional count, plus the
 * tab id, fragment class and arguments used to open it. TabDrawerAdapter reads the title, icon,
 * count and type to choose and fill a row.
 */
package com.dravaria.restmycar.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravaria.restmycar.Constants;

/**
 * Tab info.
 */
public class TabInfo {
  private Constants.TabId tabId;
  private CharSequence title;
  private Class<? extends Fragment> fragmentClass;
  private int iconResourceId;
  private Bundle args;
  private DrawerItemType type;
  /**
   * Stays -1 until set; the drawer shows a counter only for values above 0.
   */
  private long count = -1;

  /**
   * A header carries only a title, so its tab id, fragment class and arguments stay null and its
   * icon stays 0.
   */
  public TabInfo(String title) {
    this.title = title;
    this.type = DrawerItemType.Header;
  }

  public TabInfo(Constants.TabId tabId,
                 CharSequence title,
                 int iconResourceId,
                 Class<? extends Fragment> fragmentClass,
                 Bundle args) {
    // Entries built this way are of type Tab.
    this(tabId, title, iconResourceId, fragmentClass, args, DrawerItemType.Tab);
  }

  public TabInfo(Constants.TabId tabId,
                 CharSequence title,
                 int iconResourceId,
                 Class<? extends Fragment> fragmentClass,
                 Bundle args,
                 DrawerItemType type) {
    this.tabId = tabId;
    this.title = title;
    this.fragmentClass = fragmentClass;
    this.iconResourceId = iconResourceId;
    this.args = args;
    this.type = type;
  }

  public Constants.TabId getTabId() {
    return tabId;
  }

  public void setTabId(Constants.TabId tabId) {
    this.tabId = tabId;
  }

  public CharSequence getTitle() {
    return title;
  }

  public void setTitle(CharSequence title) {
    this.title = title;
  }

  public int getIconResourceId() {
    return iconResourceId;
  }

  public void setIconResourceId(int iconResourceId) {
    this.iconResourceId = iconResourceId;
  }

  public Class<? extends Fragment> getFragmentClass() {
    return fragmentClass;
  }

  public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
    this.fragmentClass = fragmentClass;
  }

  public Bundle getArgs() {
    return args;
  }

  public DrawerItemType getType() {
    return type;
  }

  public void setType(DrawerItemType type) {
    this.type = type;
  }

  public long getCount() {
    return count;
  }

  public void setCount(long count) {
    this.count = count;
  }

  /**
   * Header and Hidden share the header row in TabDrawerAdapter, while Tab and System get icon rows
   * of different sizes.
   */
  public enum DrawerItemType {
    Header, Tab, System, Hidden
  }
}
