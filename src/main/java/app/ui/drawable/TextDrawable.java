/*
 * Keeps text split into lines, together with colors and one paint. Drawing fills the whole canvas
 * with a radial gradient centred on the canvas, then draws each line in textColor. The first line
 * sits just below the vertical centre, and each following line steps down by lineHeight. The
 * horizontal anchor depends on the paint's text alignment, which setAlign can change after
 * construction.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * This is a simple drawable that can draw single or multi-line text onto canvas.
 * The canvas is first filled with a radial gradient between the center and edge colors.
 * */
public class TextDrawable extends Drawable {

	public final String text;
	public String[] lines;
	public Paint paint;
	public int lineHeight;
	public int textColor;
	public int centerColor;
	public int edgeColor;
	public int radius;
	public Typeface typeface;

	public TextDrawable(String text, int lineHeight, int textColor, int centerColor, int edgeColor,
                        int radius, Typeface typeface) {
		this(text, lineHeight, textColor, centerColor, edgeColor, radius, typeface,
				Style.FILL_AND_STROKE, Align.CENTER);
	}

	public TextDrawable(String text, int lineHeight, int textColor, int centerColor, int edgeColor,
						int radius, Typeface typeface,
			Style style, Align align) {
		this.text = text.trim();
		lines = text.split("\n");
		this.lineHeight = lineHeight;
		this.textColor = textColor;
		this.centerColor = centerColor;
		this.edgeColor = edgeColor;
		this.radius = radius;
		this.typeface = typeface;

		paint = new Paint();
		// lineHeight also sets the text size, so lines sit one text size apart.
		paint.setTextSize(lineHeight);
		paint.setAntiAlias(true);
		paint.setStyle(style);
		paint.setTextAlign(align);
	}

	public void setAlign(Align align) {
		paint.setTextAlign(align);
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		// The gradient is rebuilt on every draw so it follows the current canvas size.
		// RadialGradient needs a positive radius.
		paint.setShader(new RadialGradient(canvas.getWidth() / 2, canvas.getHeight() / 2, radius,
				centerColor, edgeColor, Shader.TileMode.CLAMP));
		
		canvas.drawPaint(paint);

		int x;
		
		// LEFT measures the whole text, not each line. Example: width 200 and text measuring 100
		// give x = 200 - 110 = 90.
		switch (paint.getTextAlign()) {
		case RIGHT:
			
			x = 0;
			break;

		case LEFT:
			
			x = (int) (canvas.getWidth() - paint.measureText(text) * 1.1);
			break;

		case CENTER:
		default:
			
			x = canvas.getWidth() / 2;
			break;
		}

		// Adding the descent lowers the baseline slightly below the centre.
		int y = canvas.getHeight() / 2 + (int) paint.descent();

		paint.setColor(textColor);
		
		if (typeface != null) {
			paint.setTypeface(typeface);
		}

		// Clears the shader so the text draws in plain textColor instead of the gradient.
		paint.setShader(null);

		for (String line : lines) {
			canvas.drawText(line, x, y, paint);
			y += lineHeight;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
