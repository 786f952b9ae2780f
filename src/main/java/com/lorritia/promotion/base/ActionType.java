/*
 * Actions sent to the promotion server; each constant carries its request name, here only INFO as
 * "info".
 */
package com.lorritia.promotion.base;

/**
 *  请求推广服务器的动作 */
public enum ActionType {
	INFO("info");

	private String actionTypeName;

	private ActionType(String actionTypeName) {
		this.actionTypeName = actionTypeName;
	}

	public String getActionTypeName() {
		return actionTypeName;
	}
}
