/*
 * Holds one app's type and link, both exposed only through getters.
 */
package com.talvetec.moji;

/**
 * 退出推荐墙中的一个应用：类型（"market" 为市场搜索）和链接
 */
public class App {
	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
