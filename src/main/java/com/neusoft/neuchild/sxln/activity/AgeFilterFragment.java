package com.neusoft.neuchild.sxln.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.neuchild.sxln.customerview.TwoSliderSeekBar;

/**
 * Age page of SearchAndFilterActivity: the two-thumb age bar. The chosen range goes to minIndex
 * and maxIndex (the ages_from and ages_to of the filter result) and into the shown filters.
 */
public class AgeFilterFragment extends Fragment implements TwoSliderSeekBar.OnAgeChangeListener {
	private SearchAndFilterActivity owner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		owner = (SearchAndFilterActivity) getActivity();
		TwoSliderSeekBar seekBar = new TwoSliderSeekBar(owner);
		seekBar.setOnAgeChangeListener(this);
		return seekBar;
	}

	@Override
	public void onAgeChanged(int lowAge, int highAge) {
		owner.minIndex = lowAge;
		owner.maxIndex = highAge;
		owner.selectedValues.clear();
		owner.selectedValues.add(lowAge + "-" + highAge + "岁");
		owner.showFilters();
	}
}
