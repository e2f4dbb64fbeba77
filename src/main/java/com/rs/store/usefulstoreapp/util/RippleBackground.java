/*
 * Draws a ripple effect: the constructor reads the styled attributes, adds the chosen number of
 * equal circle views centred in the layout and builds one AnimatorSet that scales each circle up
 * while fading it out. Each circle's animators start a fixed step later than the previous one and
 * repeat forever, so the rings stay evenly spaced. The circles stay invisible until
 * startRippleAnimation shows them and starts the set, and detaching the view cancels it. All
 * circles share one Paint and the stroke width.
 */
package com.rs.store.usefulstoreapp.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.rs.store.usefulstoreapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单页的水波纹背景：几个圆从中心放大并淡出，无限循环
 */
public class RippleBackground extends RelativeLayout {

	/**
	 * Matches the rb_type attribute; any other value, including the default 0, draws filled
	 * circles.
	 */
	private static final int TYPE_STROKE = 1;

	private float rippleStrokeWidth;
	private float rippleRadius;
	private Paint paint;
	private boolean animationRunning = false;
	private AnimatorSet animatorSet;
	private List<View> rippleViews = new ArrayList<View>();

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
		int rippleColor = a.getColor(R.styleable.RippleBackground_rb_color,
				getResources().getColor(R.color.rippelColor));
		rippleStrokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth,
				getResources().getDimension(R.dimen.rippleStrokeWidth));
		rippleRadius = a.getDimension(R.styleable.RippleBackground_rb_radius,
				getResources().getDimension(R.dimen.rippleRadius));
		int duration = a.getInt(R.styleable.RippleBackground_rb_duration, 3000);
		int amount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
		float scale = a.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
		int type = a.getInt(R.styleable.RippleBackground_rb_type, 0);
		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(rippleColor);
		paint.setStyle(type == TYPE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(rippleStrokeWidth);

		// Each circle view is square and big enough for the radius plus the stroke on both sides,
		// e.g. radius 64 and stroke 2 give a 132-pixel side.
		int size = (int) (2 * (rippleRadius + rippleStrokeWidth));
		List<Animator> animators = new ArrayList<Animator>();
		// Spreads the start times evenly over one cycle: with the defaults 3000 ms and 6 ripples,
		// ripple i starts after i * 500 ms.
		int delay = duration / amount;
		for (int i = 0; i < amount; i++) {
			View ripple = new RippleView(context);
			// Hidden until the animation starts, so nothing shows at full size and opacity
			// beforehand.
			ripple.setVisibility(INVISIBLE);
			LayoutParams params = new LayoutParams(size, size);
			params.addRule(CENTER_IN_PARENT, TRUE);
			addView(ripple, params);
			rippleViews.add(ripple);
			// scaleX, scaleY and alpha share the same delay and duration, so each circle grows
			// from 1x to the scale factor while fading from opaque to transparent.
			animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1.0f, scale), i * delay, duration));
			animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1.0f, scale), i * delay, duration));
			animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1.0f, 0f), i * delay, duration));
		}
		animatorSet = new AnimatorSet();
		// An interpolator set on the AnimatorSet is applied to all of its child animations.
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.playTogether(animators);
	}

	private static ObjectAnimator repeat(ObjectAnimator animator, int delay, int duration) {
		// INFINITE with RESTART jumps each circle back to its small, opaque start after every
		// cycle.
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}

	/**
	 * 开始水波纹动画（已在运行时不重复开始）
	 */
	public void startRippleAnimation() {
		// The flag stops a second call from restarting the set and resetting the circles' phases.
		if (!animationRunning) {
			for (View ripple : rippleViews) {
				ripple.setVisibility(VISIBLE);
			}
			animatorSet.start();
			animationRunning = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 界面关闭时结束无限循环的动画
		animatorSet.cancel();
		// Cleared so that startRippleAnimation can start the animation again if the view is
		// attached once more.
		animationRunning = false;
		super.onDetachedFromWindow();
	}

	private class RippleView extends View {

		RippleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			// The centre is (radius, radius) and the drawn radius is reduced by the stroke width,
			// which keeps a stroked outline inside the square view's bounds.
			canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
		}
	}
}
