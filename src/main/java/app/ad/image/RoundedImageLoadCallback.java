/*
 * Shows an image from an HTTP response in an ImageView with rounded corners. The body is read into
 * bytes and decoded on the thread that delivers the response. The bitmap is passed to
 * BitmapUtils.roundCorners with the stored radius, and the result is posted to the main-thread
 * executor, which sets it on the view and closes the body stream. A failed request is ignored.
 */
package app.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.ad.util.BitmapUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public final class RoundedImageLoadCallback implements Callback {
  /**
   * Passed unchanged to BitmapUtils.roundCorners, which sets its unit and valid range.
   */
  public final int cornerRadius;

  public final ImageView imageView;

  public RoundedImageLoadCallback(int cornerRadius, ImageView imageView) {
    this.cornerRadius = cornerRadius;
    this.imageView = imageView;
  }

  /**
   * Runs on the main thread via the executor; any exception, including from close, is rethrown
   * unchecked.
   */
  public static final void showBitmap(ImageView imageView, Bitmap bitmap, InputStream byteStream) {
    try {
      Intrinsics.checkNotNullParameter(imageView, "$imageView");
      Intrinsics.checkNotNullParameter(byteStream, "$byteStream");
      imageView.setImageBitmap(bitmap);
      byteStream.close();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void onFailure(@NotNull Call call, @NotNull IOException e) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(e, "e");
  }

  @Override
  public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    ResponseBody body = response.body();
    Intrinsics.checkNotNull(body);
    byte[] byteArray = body.bytes();
    ResponseBody streamBody = response.body();
    Intrinsics.checkNotNull(streamBody);
    InputStream byteStream = streamBody.byteStream();
    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    // Unlike the plain loader, a body that does not decode throws here. Nothing is then posted,
    // and the view keeps its previous image.
    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
    // Rounding runs on this thread rather than the main one, so only the finished bitmap reaches
    // the UI thread.
    Bitmap roundedBitmap = BitmapUtils.INSTANCE.roundCorners(bitmap, cornerRadius);
    // Only the rounded result is posted; the decoded bitmap is not referenced after this line.
    AppExecutors.Holder.INSTANCE.mainThread().execute(() -> showBitmap(imageView, roundedBitmap, byteStream));
    byteStream.close();
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast rethrows the Throwable as it is; the declared RuntimeException result exists
    // only so callers can write throw.
    throw (T) thrown;
  }
}
