/*
 * Three ways to decide footer visibility: default rules, always shown, or always hidden.
 */
package com.bralefen.views.listview;

/**
 * footer的显示方式
 */
public enum FooterVisibleType {
	DEFAULT_NORMAL, FORCE_SHOW, FORCE_HIDDEN
}
