// Stands in for ShareSDK's OnekeyShare: keeps what would be shared (the last share is readable) and reports it as shared; nothing leaves the device.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	private static OnekeyShare lastShare;

	private String text;
	private String url;
	private String imageUrl;
	private String platform;

	public static synchronized OnekeyShare getLastShare() {
		return lastShare;
	}

	public void disableSSOWhenAuthorize() {
		// No platform account is signed in to, so there is no sign-in to turn off.
	}

	public void setDialogMode() {
		// No share editor is shown; show() shares straight away.
	}

	public void setTitle(String title) {
		// Nothing reads the title of a share.
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatform() {
		return platform;
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShare = this;
		}
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
