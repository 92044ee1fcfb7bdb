/*
 * Finishes a popup's hide animation. When the animation ends, it clears the content view's
 * animation and makes the view INVISIBLE, which keeps its layout space. It then posts a
 * CoverRefreshTask, built with this listener, to DialogUtils.handler so it runs later.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.view.animation.Animation;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class HideAnimationListener implements Animation.AnimationListener {

	final BasePopupWindow dialog;

	HideAnimationListener(BasePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.contentView.clearAnimation();
		dialog.contentView.setVisibility(View.INVISIBLE);
		DialogUtils.handler.post(new CoverRefreshTask(this));
	}
}
