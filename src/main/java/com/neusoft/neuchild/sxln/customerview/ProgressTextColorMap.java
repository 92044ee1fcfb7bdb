/*
 * Gives the text colour for each progress state. The init and complete states use one colour, and
 * running, pause and waiting use another.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.R;

import java.util.HashMap;

class ProgressTextColorMap extends HashMap<NeuProgressBar.ProgressState, Integer> {
	private static final long serialVersionUID = -7556417217299378726L;
	final NeuProgressBar progressBar;

	ProgressTextColorMap(NeuProgressBar progressBar) {
		super();
		this.progressBar = progressBar;

		// The values are colour resource ids, not colour values. Callers must resolve them through
		// Resources before applying them.
		put(NeuProgressBar.ProgressState.init, R.color.font_color_1);
		put(NeuProgressBar.ProgressState.running, R.color.free_tryread_color);
		put(NeuProgressBar.ProgressState.pause, R.color.free_tryread_color);
		put(NeuProgressBar.ProgressState.waiting, R.color.free_tryread_color);
		put(NeuProgressBar.ProgressState.complete, R.color.font_color_1);
	}

}
