/*
 * Draws one picture through a Matrix and lets touches move, scale, turn and delete it. setBitmap
 * resets the placement, and place fits the picture once the view has a size, either in setBitmap
 * or later in onSizeChanged. onTouchEvent picks a mode on the down event and applies each move to
 * the matrix; onDraw maps the picture's corners through the same matrix to draw the border and
 * handles. The OperationListener hears of delete taps, of a grab that should start editing, and of
 * every grab so that its owner can raise this view.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.StickerViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

/**
 * A picture laid over the photo. It fills its container and draws the picture centred, scaled
 * down to fit where it is larger. In edit mode a border with a delete handle (top left) and a
 * scale-and-rotate handle (bottom right) is drawn round it. Touches outside the picture and its
 * handles return false, so the views below get them.
 */
public class StickerView extends View {

    /**
     * These are the touch modes chosen on ACTION_DOWN: NONE ignores moves, DRAG moves the picture,
     * and SCALE scales and turns it.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;

    /**
     * Maps picture pixels to view pixels. Every drag, scale and turn is post-applied to it, and
     * corners and onPicture read it back.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Bitmap deleteHandle;
    private final Bitmap scaleHandle;
    private Bitmap bitmap;
    /**
     * Set once place has fitted the current bitmap, so later size changes keep the user's moves;
     * setBitmap clears it.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * The touch point of the previous event; it is stored after every handled event and is where
     * the next move step starts from.
     */
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        scaleHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_scale);
        paint.setColor(Color.WHITE);
        // The stroke is 2 dp wide, for example 6 pixels on a screen of density 3.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // If the view has no size yet, place returns at once and onSizeChanged fits the picture
        // later.
        place();
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Centres the picture, scaled down to fit, once the view has a size. */
    private void place() {
        // Runs once per bitmap and only when a bitmap and a non-zero size both exist; a zero size
        // would make the scale below zero.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller of the two ratios fits both sides, and the cap at 1 means a small picture is
        // never enlarged; for example, 2000 x 1000 in a 1000 x 800 view gives min(0.5, 0.8) = 0.5.
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centres the scaled picture: with the numbers above, (1000 - 1000) / 2 = 0 across and
        // (800 - 500) / 2 = 150 down.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The corners are x,y pairs in picture pixels; indices 0,1 (top left) and 4,5 (bottom
        // right) are where the delete and scale handles sit.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // mapPoints changes the array in place, so after a turn the border follows the turned
        // picture and not an upright box.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next, and the % 8 wraps the last corner back to the
                // first so the border closes.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            // Each handle is centred on its corner by shifting it back by half its size.
            canvas.drawBitmap(deleteHandle, c[0] - deleteHandle.getWidth() / 2f, c[1] - deleteHandle.getHeight() / 2f, paint);
            canvas.drawBitmap(scaleHandle, c[4] - scaleHandle.getWidth() / 2f, c[5] - scaleHandle.getHeight() / 2f, paint);
        }
    }

    private static boolean onHandle(Bitmap handle, float x, float y, float handleX, float handleY) {
        // The hit area is round, with a radius of half the handle's larger side, centred where the
        // handle is drawn.
        return Math.hypot(x - handleX, y - handleY) <= Math.max(handle.getWidth(), handle.getHeight()) / 2f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        if (!matrix.invert(inverse)) {
            // A matrix with zero scale can not be inverted, and the touch then counts as off the
            // picture.
            return false;
        }
        // Mapping the touch back into picture pixels lets a turned or scaled picture be tested
        // against its plain 0..width by 0..height box.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no picture, every touch passes on to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first because it overlaps the picture's corner; its
                // tap reports the delete and starts no move.
                if (inEdit && onHandle(deleteHandle, x, y, c[0], c[1])) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // The scale handle counts only in edit mode; outside it, a touch there falls
                // through to the picture test.
                if (inEdit && onHandle(scaleHandle, x, y, c[4], c[5])) {
                    mode = SCALE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    // Grabbing a picture that is not in edit mode asks the listener to make it the
                    // edited one, and the drag still starts with this touch.
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // A view that refuses the down event gets none of the gesture's later events,
                    // so the whole gesture goes to the views below.
                    return false;
                }
                if (operationListener != null) {
                    // onTop is sent for every grab of the scale handle or the picture, but not for
                    // a delete tap, which has already returned.
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves in view pixels by the finger's step since the last event, whatever the
                    // current scale or turn.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    scaleAndRotate(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every event, the down included, so the first move step starts from the
        // touch point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Scales and turns the picture about its centre so that the handle follows the finger. */
    private void scaleAndRotate(float x, float y) {
        // The centre is mapped through the current matrix, so scaling and turning pivot on where
        // the picture's middle is now on screen.
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
        double after = Math.hypot(x - centre[0], y - centre[1]);
        // A finger exactly on the centre gives a zero distance, which would divide by zero or
        // scale to nothing, so that step is skipped.
        if (before == 0 || after == 0) {
            return;
        }
        // The scale is the ratio of the distances from the centre; moving from 100 to 150 pixels
        // out scales by 1.5.
        float scale = (float) (after / before);
        // This is the change in the finger's angle about the centre; going from 0 to 90 degrees
        // turns the picture a quarter turn clockwise, since screen y points down.
        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                - Math.atan2(lastY - centre[1], lastX - centre[0]));
        matrix.postScale(scale, scale, centre[0], centre[1]);
        matrix.postRotate(degrees, centre[0], centre[1]);
    }

    /**
     * These are callbacks to the view's owner; when no listener is set, each call is skipped.
     */
    public interface OperationListener {

        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
