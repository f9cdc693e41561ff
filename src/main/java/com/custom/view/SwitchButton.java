/*
 * A clickable toggle drawn as a pill-shaped track with a round knob. Each click flips the state,
 * redraws, and reports the new state to an optional listener. It starts with state true and wraps
 * to 48x26 dp unless the parent fixes its size.
 */
package com.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮，点击切换；state 为 true 时为关（密码隐藏）
 */
public class SwitchButton extends View {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean state = true;
	private OnChangeListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so the listener receives the new value.
		// super.performClick still fires any OnClickListener.
		state = !state;
		invalidate();
		if (listener != null) {
			listener.onChange(this, state);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (26 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(state ? 0xffcccccc : 0xffb35f00);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xffffffff);
		// The knob sits at the left when state is true and at the right otherwise. Its radius is 2
		// px under half the height, which leaves a gap. Example: h=52 gives a knob of radius 24
		// centered at y=26.
		canvas.drawCircle(state ? h / 2 : w - h / 2, h / 2, h / 2 - 2, paint);
	}
}
