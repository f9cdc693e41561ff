/*
 * Shows one image, given by the "picurl" extra, full screen and lets the user zoom and pan it.
 */
package com.fennenix.manager.meeting;

import android.os.Bundle;
import android.widget.ImageView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.UILUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SimplePhotoActivity extends BaseNoTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_photo);
		String picurl = getIntent().getStringExtra("picurl");
		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
		UILUtils.displayImage(this, picurl, mImageView, false);
		// Attaching enables zoom and pan gestures on the image view
		new PhotoViewAttacher(mImageView);
	}
}
