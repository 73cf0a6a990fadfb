/*
 * Reuses the course form for an existing entry. After the parent builds the form and starts
 * loading types, it sets bcid and fills the fields from the entry passed in.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.os.Bundle;

import com.weltelix.kangzhidoctor.model.BrowseRecords;

/**
 * 编辑病程：the course form filled from the entry handed in as "model"; saving sends its bcid.
 */
public class EdtACourseActivity extends CreateACourseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrowseRecords.BingChengDetalisModel model = (BrowseRecords.BingChengDetalisModel) getIntent().getSerializableExtra("model");
		bcid = model.bcid;
		title_name.setText("编辑病程");
		if (savedInstanceState == null) {
			// btype here is a type name; the parent's type load turns it into an id when its reply
			// arrives, which is after this method has set it.
			bc_admitted_to_hospital.setText(model.btype);
			tv_see_dacoter_time.setText(model.shijian);
			input_describing.setText(model.miaoshu);
			if (model.image != null) {
				oldImages.addAll(model.image);
			}
			showImages();
		}
	}
}
