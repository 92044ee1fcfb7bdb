/*
 * Gives the background drawable for each download progress state. The init, running, pause and
 * waiting states share the loading frame, and the complete state gets the open button.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.R;

import java.util.HashMap;

class ProgressBackgroundMap extends HashMap<NeuProgressBar.ProgressState, Integer> {
	private static final long serialVersionUID = 9174399817674414604L;
	final NeuProgressBar progressBar;

	ProgressBackgroundMap(NeuProgressBar progressBar) {
		super();
		this.progressBar = progressBar;

		// All five states are put in, so a lookup by any state returns a value.
		put(NeuProgressBar.ProgressState.init, R.drawable.loading_frame);
		put(NeuProgressBar.ProgressState.running, R.drawable.loading_frame);
		put(NeuProgressBar.ProgressState.pause, R.drawable.loading_frame);
		put(NeuProgressBar.ProgressState.waiting, R.drawable.loading_frame);
		put(NeuProgressBar.ProgressState.complete, R.drawable.btn_open);
	}

}
