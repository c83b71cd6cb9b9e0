/*
 * Lets the user move and zoom an image behind a fixed crop frame, then renders the framed part to
 * a new bitmap. fit recomputes the frame and a covering scale whenever the drawable, the view size
 * or the frame size changes. Drags and pinches post onto the shared matrix, and keepFocusCovered
 * corrects each change so that no empty area enters the frame. onDraw darkens everything outside
 * the frame, and getCropBitmap maps the frame back through the inverse matrix into bitmap pixels.
 */
package com.jalnelix.imagechooser.imageChooser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image under a centred crop frame (a rectangle, or the oval inside it) of the focus
 * size, shrunk to fit the view when larger. The image is dragged and pinched but always covers the
 * frame; getCropBitmap returns the framed part at the output size.
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style style = Style.RECTANGLE;
    private int focusWidth = 250;
    private int focusHeight = 250;
    /**
     * The single image-to-view transform: fit, drags and pinches edit it, and getCropBitmap
     * inverts it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The frame in view coordinates. It stays empty until fit runs with a drawable and a laid-out
     * size; while it is empty, touch handling and the mask are off.
     */
    private final RectF focusRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Set when a second finger goes down or up, so the next one-finger move only records its
     * position instead of jumping by the distance between the fingers.
     */
    private boolean dragReset;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through setImageMatrix, which all positioning
        // here depends on.
        setScaleType(ScaleType.MATRIX);
        // Black at about 69% opacity (0xAF of 0xFF) for the area outside the frame.
        maskPaint.setColor(0xAF000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // EVEN_ODD fills the full-view rectangle minus the inner frame shape, leaving a clear hole
        // over the frame.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch scales around the fingers' focus point and is then corrected so the
                // frame stays covered.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFocusCovered();
                return true;
            }
        });
    }

    public void setFocusStyle(Style style) {
        this.style = style;
        invalidate();
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
        fit();
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // ImageView routes setImageBitmap through setImageDrawable, so a new bitmap is also
        // refitted.
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout gives the view its size; fit returns early on any call before that.
        fit();
    }

    /**
     * Places the frame in the middle and scales the image to just cover it, centred.
     */
    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The frame shrinks only when it does not fit the view: an 800x800 frame in a 600x900 view
        // gives min(0.75, 1.125) = 0.75, so the frame is 600x600.
        float shrink = Math.min(1f, Math.min((float) w / focusWidth, (float) h / focusHeight));
        float fw = focusWidth * shrink;
        float fh = focusHeight * shrink;
        focusRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        // Taking the larger ratio makes the image cover the frame on both axes: a 2000x1500 bitmap
        // in a 600x600 frame gives max(0.3, 0.4) = 0.4, so it shows at 800x600 and overflows only
        // horizontally.
        float scale = Math.max(fw / d.getIntrinsicWidth(), fh / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled image on the frame centre.
        matrix.postTranslate(focusRect.centerX() - d.getIntrinsicWidth() * scale / 2, focusRect.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /**
     * Current on-screen bounds of the drawable; callers must already have checked that a drawable
     * is set.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Scales up and moves back so that the image still covers the whole frame.
     */
    private void keepFocusCovered() {
        RectF rect = imageRect();
        // A ratio above 1 means the image has become smaller than the frame on some axis, so it is
        // scaled back around the frame centre.
        float up = Math.max(focusRect.width() / rect.width(), focusRect.height() / rect.height());
        if (up > 1f) {
            matrix.postScale(up, up, focusRect.centerX(), focusRect.centerY());
            rect = imageRect();
        }
        // A left edge inside the frame is pulled back to it; otherwise a right edge inside is
        // pushed out. After the scale step the image is at least as wide as the frame, so both
        // cases cannot apply at once. The same holds for the vertical edges below.
        float dx = rect.left > focusRect.left ? focusRect.left - rect.left : Math.max(0, focusRect.right - rect.right);
        float dy = rect.top > focusRect.top ? focusRect.top - rect.top : Math.max(0, focusRect.bottom - rect.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before a frame exists leaves the touches to other handlers.
        if (getDrawable() == null || focusRect.isEmpty()) {
            return false;
        }
        // Every event goes to the scale detector first, so it tracks pinches alongside the drag
        // handling below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragReset = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger takes over at its own place, without a jump.
                dragReset = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running, so a pinch never also pans.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (!dragReset) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFocusCovered();
                    }
                    dragReset = false;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        // Consumes the stream, so later move events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect.isEmpty()) {
            return;
        }
        // Rebuilt on every draw, because the view size and the frame can change between draws.
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // CIRCLE uses the oval inscribed in the frame rectangle.
        if (style == Style.CIRCLE) {
            maskPath.addOval(focusRect, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawOval(focusRect, borderPaint);
        } else {
            maskPath.addRect(focusRect, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(focusRect, borderPaint);
        }
    }

    /**
     * The framed part of the image scaled to outputX x outputY; with CIRCLE and not saveRectangle,
     * outside the oval is transparent. Null without a bitmap or before layout.
     */
    public Bitmap getCropBitmap(int outputX, int outputY, boolean saveRectangle) {
        if (!(getDrawable() instanceof BitmapDrawable) || focusRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        // Inverting the view matrix maps the frame back into bitmap pixels: at scale 0.4, a
        // 600-pixel frame side covers 1500 source pixels.
        matrix.invert(inverse);
        RectF src = new RectF(focusRect);
        inverse.mapRect(src);
        Rect srcRect = new Rect();
        // Rounds to whole source pixels, as drawBitmap takes an integer source rect.
        src.round(srcRect);
        // ARGB_8888 keeps an alpha channel for the transparent circle corners.
        Bitmap out = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF dst = new RectF(0, 0, outputX, outputY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (style == Style.CIRCLE && !saveRectangle) {
            // The oval is drawn first, then SRC_IN keeps the image only where the oval is opaque,
            // leaving the corners transparent.
            canvas.drawOval(dst, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // Stretches the framed region to outputX by outputY, so the aspect ratio changes if the
        // output's ratio differs from the frame's.
        canvas.drawBitmap(source, srcRect, dst, paint);
        return out;
    }
}
