// Stand-in for the simple-crop-image library's crop screen, used because the library can't be had here.
// It shows the image at "image-path" with a crop frame of aspectX:aspectY (the largest that fits,
// moved by dragging); Save crops it, scales it to outputX x outputY when "scale" is set (up only with
// "scaleUpIfNeeded"), writes it back to "image-path" as JPEG and returns RESULT_OK with that extra.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {
    private String imagePath;
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image-path");
        bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, bitmap,
                getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> save());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView);
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private void save() {
        RectF crop = cropView.crop;
        int x = (int) crop.left, y = (int) crop.top;
        Bitmap result = Bitmap.createBitmap(bitmap, x, y,
                Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - x)),
                Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - y)));
        int outputX = getIntent().getIntExtra("outputX", 0);
        int outputY = getIntent().getIntExtra("outputY", 0);
        if (getIntent().getBooleanExtra("scale", false) && outputX > 0 && outputY > 0
                && (getIntent().getBooleanExtra("scaleUpIfNeeded", false)
                || (outputX <= result.getWidth() && outputY <= result.getHeight()))) {
            result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
        }
        try (OutputStream out = new FileOutputStream(imagePath)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }

    // Draws the image fitted to the view and the crop frame (in image pixels) over it.
    private static class CropView extends View {
        private final Bitmap bitmap;
        private final RectF crop;
        private final Paint shade = new Paint();
        private final Paint frame = new Paint();
        private float scale, offsetX, offsetY, lastX, lastY;

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
            crop = new RectF(left, top, left + w, top + h);
            shade.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
            RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
            RectF box = new RectF(offsetX + crop.left * scale, offsetY + crop.top * scale,
                    offsetX + crop.right * scale, offsetY + crop.bottom * scale);
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(image.left, image.top, image.right, box.top, shade);
            canvas.drawRect(image.left, box.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, box.top, box.left, box.bottom, shade);
            canvas.drawRect(box.right, box.top, image.right, box.bottom, shade);
            canvas.drawRect(box, frame);
        }

        /**
         * Dragging only moves the frame, which keeps the size set in the constructor; the
         * library's crop screen also lets the user resize the frame by dragging its edges.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 0) {
                float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
                dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                crop.offset(dx, dy);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
