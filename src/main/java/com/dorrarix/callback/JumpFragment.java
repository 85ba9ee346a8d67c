/*
 * Single no-argument callback the implementer uses to switch screens.
 */
package com.dorrarix.callback;

/**
 * 跳回账户信息页
 */
public interface JumpFragment {
	void jumpFragment();
}
