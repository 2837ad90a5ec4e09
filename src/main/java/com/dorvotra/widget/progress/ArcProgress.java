package com.dorvotra.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melroro.R;

/**
 * 圆弧进度条：画一段开口朝下的圆弧，已完成部分与未完成部分用不同颜色，中间显示进度数字和后缀，开口处显示底部文字。
 * 外观由布局中的arc_*属性设置。
 */
public class ArcProgress extends View {

	private Paint arcPaint;
	private Paint circlePaint;
	private TextPaint textPaint;
	private RectF rectF = new RectF();

	private int progress = 0;
	private int max;
	private float arcAngle;
	private float strokeWidth;
	private int finishedStrokeColor;
	private int unfinishedStrokeColor;
	private int circleColor;
	private float textSize;
	private int textColor;
	private String suffixText;
	private float suffixTextSize;
	private float suffixTextPadding;
	private String bottomText;
	private float bottomTextSize;
	private int bottomTextColor;

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgress, 0, 0);
		try {
			// At least 1, so the sweep calculation in onDraw never divides by zero.
			max = Math.max(1, a.getInt(R.styleable.ArcProgress_arc_max, 100));
			progress = a.getInt(R.styleable.ArcProgress_arc_progress, 0);
			// The default of 288 degrees leaves a 72-degree gap at the bottom.
			arcAngle = a.getFloat(R.styleable.ArcProgress_arc_angle, 288f);
			strokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, dp(4));
			finishedStrokeColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, Color.WHITE);
			unfinishedStrokeColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, Color.rgb(72, 106, 176));
			circleColor = a.getColor(R.styleable.ArcProgress_arc_circle_color, Color.TRANSPARENT);
			textSize = a.getDimension(R.styleable.ArcProgress_arc_text_size, sp(18));
			textColor = a.getColor(R.styleable.ArcProgress_arc_text_color, Color.WHITE);
			suffixText = a.getString(R.styleable.ArcProgress_arc_suffix_text);
			suffixTextSize = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, sp(15));
			suffixTextPadding = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, dp(4));
			bottomText = a.getString(R.styleable.ArcProgress_arc_bottom_text);
			bottomTextSize = a.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, sp(10));
			// The bottom text colour defaults to textColor, so textColor must be read before it.
			bottomTextColor = a.getColor(R.styleable.ArcProgress_arc_bottom_text_color, textColor);
		} finally {
			a.recycle();
		}
		// Without arc_suffix_text, a percent sign is shown.
		if (suffixText == null) {
			suffixText = "%";
		}
		// Clamped only after max is known, as setProgress does.
		progress = Math.max(0, Math.min(progress, max));

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(circleColor);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 设置进度，超出0到最大值的部分按边界处理
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 100dp is used only when the spec is not exact. An exact size always wins, and an AT_MOST
		// limit caps it.
		int defaultSize = (int) dp(100);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The largest square inside the padding, centred. It is inset by half the stroke width so
		// the stroke is not clipped at the edges.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		rectF.set(left + strokeWidth / 2f, top + strokeWidth / 2f, left + size - strokeWidth / 2f, top + size - strokeWidth / 2f);

		// A transparent colour means no filled circle. The circle's radius stops at the inner edge
		// of the stroke.
		if (circleColor != Color.TRANSPARENT) {
			canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2f - strokeWidth / 2f, circlePaint);
		}

		// 圆弧开口朝下，从左下方开始顺时针画
		float startAngle = 270 - arcAngle / 2f;
		// With the default 288 degrees the start is 126 degrees. Progress 25 of 100 sweeps 72
		// degrees from there.
		float finishedSweepAngle = progress / (float) max * arcAngle;
		arcPaint.setColor(unfinishedStrokeColor);
		// The whole track is drawn first, and the finished part is drawn over it.
		canvas.drawArc(rectF, startAngle, arcAngle, false, arcPaint);
		if (finishedSweepAngle > 0) {
			arcPaint.setColor(finishedStrokeColor);
			canvas.drawArc(rectF, startAngle, finishedSweepAngle, false, arcPaint);
		}

		// 中间的进度数字和后缀
		String text = String.valueOf(progress);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		float textWidth = textPaint.measureText(text);
		// ascent is negative, so this sum is negative. Subtracting half of it shifts the baseline
		// down so the digits sit centred.
		float textHeight = textPaint.descent() + textPaint.ascent();
		textPaint.setTextSize(suffixTextSize);
		float suffixWidth = textPaint.measureText(suffixText);
		// The number and suffix are centred together as one run and share the number's baseline.
		float textX = rectF.centerX() - (textWidth + suffixTextPadding + suffixWidth) / 2f;
		float textY = rectF.centerY() - textHeight / 2f;
		textPaint.setTextSize(textSize);
		canvas.drawText(text, textX, textY, textPaint);
		textPaint.setTextSize(suffixTextSize);
		canvas.drawText(suffixText, textX + textWidth + suffixTextPadding, textY, textPaint);

		// 开口处的底部文字
		if (bottomText != null && bottomText.length() > 0) {
			textPaint.setColor(bottomTextColor);
			textPaint.setTextSize(bottomTextSize);
			float radius = rectF.width() / 2f;
			// This is the height of the gap below the arc ends: r(1 - cos(half the gap)). With 288
			// degrees, half the gap is 36 degrees, giving about 0.19r. The text is centred in that
			// height.
			float arcBottomHeight = radius * (float) (1 - Math.cos((360 - arcAngle) / 2f / 180 * Math.PI));
			float bottomTextY = rectF.bottom - arcBottomHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(bottomText, rectF.centerX() - textPaint.measureText(bottomText) / 2f, bottomTextY, textPaint);
		}
	}
}
