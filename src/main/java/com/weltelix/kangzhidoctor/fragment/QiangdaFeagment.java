/*
 * Shows the questions open for a first answer. onCreateView inflates the layout, keeps the
 * ListView and starts the request straight away; the reply later fills that ListView through
 * QiangdaAdapter. Only a reply with status 10000 fills the list; any other status leaves it empty,
 * and a failed request is left to ActivityCallback.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.QiangdaAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AllWenTiModel;
import com.weltelix.kangzhidoctor.model.AllWenTiModel.AllData;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * 抢答页: the questions open for a first answer, each row with its 抢答 button.
 */
public class QiangdaFeagment extends Fragment {

	private ListView lv_qiangda;

	public static QiangdaFeagment getInstance() {
		return new QiangdaFeagment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qiangda, container, false);
		lv_qiangda = (ListView) view.findViewById(R.id.lv_qiangda);
		initData();
		return view;
	}

	private void initData() {
		// The request is made with the argument 1. The callback holds the hosting activity weakly,
		// so a failure toast appears only while that activity is still alive.
		RetrofitUtils.createApi(WelteLixApi.class).viesToAnswerFirst(1, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
			@Override
			public void success(AllWenTiModel allWenti, Response response) {
				// With any other status nothing is set, so the list keeps whatever adapter it had,
				// or none.
				if (10000 == allWenti.status) {
					List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
					// Only title and ask_id are carried into each row map, under the keys "title"
					// and "id".
					for (AllData allData : allWenti.data) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", allData.title);
						map.put("id", allData.ask_id);
						result.add(map);
					}
					// A new adapter is built for every successful reply and replaces the previous
					// one.
					lv_qiangda.setAdapter(new QiangdaAdapter(lv_qiangda.getContext(), result));
				}
			}
		});
	}
}
