// Stands in for ShareSDK's SinaWeibo platform: only its ShareParams, which the app creates and leaves unused.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static class ShareParams {
	}
}
