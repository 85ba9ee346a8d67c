/*
 * Single-method callback receiving one int code from a charge.
 */
package com.dorrarix.callback;

/**
 * 充值结果回调：会话失效时由界面提示重新登录
 */
public interface ChargeCallback {
	void chargeResult(int logicType);
}
