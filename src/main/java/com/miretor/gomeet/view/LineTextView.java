/*
 * A TextView that draws a divider-coloured bottom rule after its text, in the same way as
 * LineEditText.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miretor.gomeet.utils.AppResReadUtils;
import com.alladex.gomeet.R;

public class LineTextView extends TextView {
	private Paint paint = new Paint();

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(AppResReadUtils.getXmlColor(context, R.color.divider));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 在底部画一条分隔线
		int y = this.getHeight() - 2;
		// With width 200, height 40 and paddings of 8, the line goes from (8,38) to (190,38). The
		// stroke width stays at 0, which Android draws as a hairline.
		int r = this.getWidth() - getPaddingRight() - 2;
		int b = this.getHeight() - 2;
		canvas.drawLine(getPaddingLeft(), y, r, b, paint);

	}
}
