/*
 * Shows the bangzhu_activity layout as a fragment, inflated with a null root, and adds no
 * listeners or other logic.
 */
package com.dallavex.ship.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavex.ship.BaseFragment;
import com.dallavex.ship.R;

public class JiaocFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bangzhu_activity, null);
	}
}
