/*
 * Single-method callback with no arguments and no result, implemented by the button's owner.
 */
package com.dorrarix.callback;

/**
 * 账户页的“购买套餐”按钮：跳到资费购买页
 */
public interface AddBtnCallback {
	void jumpPacBuyFragment();
}
