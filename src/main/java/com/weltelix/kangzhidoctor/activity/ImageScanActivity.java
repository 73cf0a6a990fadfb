/*
 * Shows one item full screen on a black background, choosing its source from intent extras in a
 * fixed priority: a local file path, then an HTML string, then a remote URL. In the HTML case,
 * ImageGetterUtil maps each embedded image to a cached file named after the last path segment of
 * its URL. A cache hit is drawn into the shared imageview. A miss starts a download that saves a
 * JPEG and parses the HTML again, so the second pass finds the file.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.network.AsyncImageLoader;
import com.weltelix.kangzhidoctor.application.util.ConstantsUtil;
import com.weltelix.kangzhidoctor.network.FinalBitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageScanActivity extends Activity {

	private ImageView imageview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		String content = getIntent().getStringExtra("content");
		String httpURL = getIntent().getStringExtra("httpURL");
		imageview = new ImageView(this);
		imageview.setBackgroundColor(Color.parseColor("#000000"));
		// -1 is MATCH_PARENT for both width and height, so the image view fills the window.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
		imageview.setLayoutParams(lp);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageview);
		// Only the first non-null extra is used; if all three are null the screen stays plain
		// black.
		if(path !=null){
			 imageview.setImageDrawable(Drawable.createFromPath(path));
		}else if(content !=null){
			TextView textview = new TextView(this);
			// Parsing calls getDrawable once per img tag; the getter keeps this TextView and the
			// HTML so it can parse again after a download.
			textview.setText(Html.fromHtml(content,new ImageGetterUtil(textview,content),null));
		}else if(httpURL !=null){
			FinalBitmap fb =FinalBitmap.getInstance();
			imageview.setTag(httpURL);
			fb.display(imageview, httpURL,false);
		}
	}
	
	/**
	 * Html image getter backed by a file cache; it keeps the TextView and source HTML so that both
	 * a finished download and complete() can parse the HTML again.
	 */
	private class ImageGetterUtil implements Html.ImageGetter,FinalBitmap.CompleteListener  {

		private TextView text;
		private String html;
		public ImageGetterUtil(TextView text,String html) {
			super();
			this.text =text;
			this.html =html;
		}

		@Override
		public Drawable getDrawable(String source) {
			
			Drawable drawable=null;
			final String fileString = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.getAbsolutePath() + source.substring( source.lastIndexOf( "/" ) );
			
			if(new File(fileString).exists()){
				
				drawable =Drawable.createFromPath(fileString);
				if(drawable !=null){
					// Bounds are set to the intrinsic size, because a drawable with empty bounds
					// draws nothing inside the parsed text.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					imageview.setImageDrawable(drawable);
				}
			}else{
				//下载图片，保存后刷新文本
				BaseApplication.loader.loadImage(source,new AsyncImageLoader.Callback() {
	                @Override
	                public void imageLoaded( String source, Bitmap bitmap ,int taskQueues) {
	                    // 加载完成时带回一个bitmap参数，如果不为空的话，就保存图片并刷新文本
	                    if ( bitmap != null ) {
	                    	// The HTML is parsed again only if the save produced the file, so a
	                    	// failed save does not call getDrawable and start the same download
	                    	// again.
	                    	savePhotoToSDCard( bitmap,source );
	                    	if ( new File( fileString ).exists() ) {
	                    		text.setText(Html.fromHtml(html,ImageGetterUtil.this,null));
	                    	}
	                    }
	                }
	            });
			}
			
			// Null on a cache miss, so that image is left out of the first rendering until the
			// download finishes.
			return drawable;
		}
		
		private void savePhotoToSDCard( Bitmap photoBitmap ,String source ){
                FileOutputStream fileOutputStream = null;// 打开指定文件对应的输出流
                try {

                    String path= ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.getAbsolutePath()+ source.substring( source.lastIndexOf( "/" ) );

                       fileOutputStream = new FileOutputStream( path );
                    	
                    // Always written as JPEG at quality 50, whatever the source format, while the
                    // file keeps the source's name and extension.
                    photoBitmap.compress( Bitmap.CompressFormat.JPEG, 50, fileOutputStream );

                } catch ( Exception e ) {
                    e.printStackTrace();
                } finally {

                    try {
                        // If the stream could not be opened it is still null here, and the
                        // resulting exception is caught and printed by the inner catch.
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }

		@Override
		public void complete(String path, Bitmap bm) {
			// The update is posted with runOnUiThread so the TextView is only touched on the UI
			// thread.
			runOnUiThread(new Runnable(){
				public void run() {
					text.setText(Html.fromHtml(html,ImageGetterUtil.this,null));
				}
			});
		}
	}
	
}
