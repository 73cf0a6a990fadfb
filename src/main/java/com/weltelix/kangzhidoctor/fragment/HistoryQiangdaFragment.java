/*
 * Shows a list of question titles with their times for the current user. onCreateView inflates the
 * layout and starts one request, passing the number 1 and the user id from the log_Id_Name
 * preferences. When the reply's status is 10000, each entry becomes a map with title and time
 * keys, bound through a SimpleAdapter. Any other status leaves the list empty.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.weltelix.kangzhidoctor.activity.R;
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
 * 历史抢答页: the questions this doctor has taken (the doctor's question list), title and time.
 */
public class HistoryQiangdaFragment extends Fragment {

	private ListView lv_history;

	public static HistoryQiangdaFragment getInstance() {
		return new HistoryQiangdaFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history_qiangda, container, false);
		lv_history = (ListView) view.findViewById(R.id.lv_history);
		initData();
		return view;
	}

	private void initData() {
		// With no stored id, an empty string is sent.
		String yid = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).getString("use_Id", "");
		RetrofitUtils.createApi(WelteLixApi.class).allWenti(1, yid, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
			@Override
			public void success(AllWenTiModel allWenti, Response response) {
				if (10000 == allWenti.status) {
					List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
					// A fresh adapter over a fresh list is set on each success, so nothing from an
					// earlier reply remains.
					for (AllData allData : allWenti.data) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", allData.title);
						map.put("time", allData.pub_time);
						result.add(map);
					}
					// The key array and the id array pair up by position: title goes to R.id.name
					// and time to R.id.tv_time.
					lv_history.setAdapter(new SimpleAdapter(lv_history.getContext(), result, R.layout.item_qiangda_history,
							new String[] { "title", "time" }, new int[] { R.id.name, R.id.tv_time }));
				}
			}
		});
	}
}
