package com.cytara.jewelsmine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public class TextImage {
	/**
	 * Renders white text into an ARGB pixel array. fit_mode == 1 fits the text to width using
	 * the ellipsize mode; any other value draws one line at its natural width with height
	 * font_size + 4.
	 */
	public static ImageInfo createImage ( String text, int font_size, String font_name, int fit_mode, int ellipsize, int width, int height ) {
		// Create text paint
		Paint textPaint = new Paint ();
		textPaint.setTextSize ( font_size );
		textPaint.setColor ( Color.WHITE );
		textPaint.setAntiAlias ( true );
		textPaint.setTypeface ( Typeface.DEFAULT );

		// Calc font size
		Rect bounds = new Rect ();
		ArrayList < String > lines = new ArrayList <> ();
		Bitmap img;

		if ( fit_mode == 1 ) {  // Fit the text into the given width
			int nText = text.length ();
			// breakText counts how many characters fit in width pixels, measuring forward from the
			// start of the text.
			int nWidth = textPaint.breakText ( text, true, width, null );
			if ( nText > nWidth ) {
				switch ( ellipsize ) {
					case 0:
					case 1: // Split into two lines
						lines.add ( text.substring ( 0, nWidth ) );
						lines.add ( text.substring ( nWidth ) );
						break;
					case 2: // Cut off the rest
						lines.add ( text.substring ( 0, nWidth ) );
						break;
					case 3: // Leading ellipsis
						// The leading ellipsis replaces only the first character, so the line can
						// end up wider than width.
						lines.add ( "..." + text.substring ( 1, nWidth ) );
						break;
					case 4:
					case 5: // Trailing ellipsis
						// Drops one fitted character to make room for "...", so the result can
						// also end up wider than width; the bitmap width is clamped, so the
						// overflow is cropped.
						lines.add ( text.substring ( 0, nWidth - 1 ) + "..." );
						break;
					default:
						lines.add ( text );
						break;
				}

			} else {
				lines.add ( text );
			}

			int nTextWidth = 0;
			int nTextHeight = 0;
			for ( String line : lines ) {
				textPaint.getTextBounds ( line, 0, line.length (), bounds );
				// Each line adds 4 pixels of spacing, matching the step used when drawing.
				nTextHeight += bounds.height () + 4;
				if ( bounds.width () > nTextWidth ) {
					nTextWidth = bounds.width ();
					if ( nTextWidth > width )
						nTextWidth = width;
				}
			}

			// The 4 extra pixels give a 2-pixel margin on each side, matching the x offset of 2
			// used in drawText.
			img = Bitmap.createBitmap( nTextWidth + 4, nTextHeight, Bitmap.Config.ARGB_8888 );

		} else {
			lines.add ( text );
			textPaint.getTextBounds ( text, 0, text.length (), bounds );
			// Create bitmap
			img = Bitmap.createBitmap( bounds.width () + 4, font_size + 4, Bitmap.Config.ARGB_8888 );
		}

		// Create canvas
		Canvas canvas = new Canvas ( img );

		// Draw text
		int y = 0;
		for ( String line : lines ) {
			textPaint.getTextBounds ( line, 0, line.length (), bounds );
			// The baseline is placed at y plus the line's bounds height, so descenders can fall
			// below the line box.
			canvas.drawText ( line, 2, y + bounds.height (), textPaint );
			y += ( bounds.height () + 4 );
		}

		// Copy bitmap
		int imgWidth = img.getWidth ();
		int imgHeight = img.getHeight ();
		int[]  pixel = new int[ imgWidth * imgHeight ];
		img.getPixels ( pixel, 0, imgWidth, 0,0, imgWidth, imgHeight );

		// return the image
		return new ImageInfo ( imgWidth, imgHeight, pixel );

	}
}
