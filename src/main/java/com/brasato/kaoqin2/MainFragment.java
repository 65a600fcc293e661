/*
 * Fills the home page with the signed-in person's name and code and the current unit's name, all
 * read from MyApplication. A null login user or unit info there makes this throw.
 */
package com.brasato.kaoqin2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Home page: the signed-in person and the current unit.
 */
public class MainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout's own layout_ attributes are not applied to the returned
		// view.
		View view = inflater.inflate(R.layout.fragment_main, null);
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		LoginUser user = myApp.get_loginUser();
		((TextView) view.findViewById(R.id.main_user)).setText(user.get_peoplename() + "[" + user.get_peoplecode() + "]");
		((TextView) view.findViewById(R.id.main_unit)).setText(myApp.get_unitinfo().get_unitname());
		return view;
	}
}
