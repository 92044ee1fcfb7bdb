/*
 * Gives the label for each progress state as a string resource id. The labels are: download,
 * downloading, paused, waiting and open.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.R;

import java.util.HashMap;

class ProgressTextMap extends HashMap<NeuProgressBar.ProgressState, Integer> {
	private static final long serialVersionUID = 2334207613290954297L;
	final NeuProgressBar progressBar;

	ProgressTextMap(NeuProgressBar progressBar) {
		super();
		this.progressBar = progressBar;

		// All five states are mapped, so any state has a label to look up.
		put(NeuProgressBar.ProgressState.init, R.string.download);
		put(NeuProgressBar.ProgressState.running, R.string.downloading);
		put(NeuProgressBar.ProgressState.pause, R.string.str_btn_pause);
		put(NeuProgressBar.ProgressState.waiting, R.string.str_wait);
		put(NeuProgressBar.ProgressState.complete, R.string.str_btn_open);
	}

}
