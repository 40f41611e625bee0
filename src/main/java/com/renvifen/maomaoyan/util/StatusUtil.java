/*
 * Maps article status codes to their display labels; null and unknown codes give an empty label.
 */
package com.renvifen.maomaoyan.util;

/**
 * Labels of the article status codes, as in the home screen's filter.
 */
public class StatusUtil {
	public static String getArticleStatusStr(String status) {
		if (status == null) {
			return "";
		}
		// A switch on a String compares with equals, so "07" or " 7" match no case.
		switch (status) {
			case "-1":
				return "草稿";
			case "3":
				return "待提交";
			case "4":
				return "待审核";
			case "5":
				return "审核中";
			case "6":
				return "待采用";
			case "7":
				return "已采用";
			case "8":
				return "已退稿";
			default:
				return "";
		}
	}
}
