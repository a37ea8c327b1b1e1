/*
 * Receives a bitmap loaded by Glide, scales it to the RichText image height, stores it with padded
 * bounds in the drawable holder and reapplies the text so the view draws the new image.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.briletia.gumpert.main.widget.RichText;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RichTextImageTarget extends SimpleTarget<Bitmap> {

    public final RichText text;
    public final RichText.RichTextImageLoader.RichTextDrawableHolder drawableHolder;

    public RichTextImageTarget(RichText text, RichText.RichTextImageLoader.RichTextDrawableHolder drawableHolder) {
        this.text = text;
        this.drawableHolder = drawableHolder;
    }

    @Override
    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // scale the image to the text's image size, keeping its aspect ratio
        Matrix m = new Matrix();
        // The height ratio is used for both axes; e.g. a 60x48 bitmap with imageSize 96 gets scale
        // 2 and becomes 120x96.
        float scale = text.imageSize / resource.getHeight();
        m.postScale(scale, scale);
        Bitmap newBm = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(),
                resource.getHeight(), m, true);
        drawableHolder.setBitmap(newBm);
        // Bounds add 3 px of width and 5 px plus the line spacing extra of height, so 120x96 with
        // spacing 4 gives 123 by 105.
        drawableHolder.setBounds(0, 0, newBm.getWidth() + 3,
                (int) (newBm.getHeight() + 5 + text.getLineSpacingExtra()));
        text.setText(text.getText());
    }
}
