/*
 * Shows an image from an HTTP response in an ImageView. The body is read into bytes and decoded
 * into a Bitmap on the thread that delivers the response. The bitmap is then handed to the
 * main-thread executor of AppExecutors, which sets it on the view and closes the body stream. A
 * failed request leaves the view as it was.
 */
package app.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public final class ImageLoadCallback implements Callback {
  public final ImageView imageView;

  public ImageLoadCallback(ImageView imageView) {
    this.imageView = imageView;
  }

  /**
   * Runs on the main thread through the executor. Any exception, including one from close, is
   * rethrown unchecked through sneakyThrow.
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

  /**
   * Deliberately empty, so no error image or retry follows a failure.
   */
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
    // decodeByteArray returns null for bytes that are not a valid image, and that null is still
    // posted, which clears the view's image.
    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    // The view may only be touched on the main thread, so setting the bitmap is posted rather than
    // done here.
    AppExecutors.Holder.INSTANCE.mainThread().execute(() -> showBitmap(imageView, bitmap, byteStream));
    byteStream.close();
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at run time, so the original Throwable leaves unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...) so the compiler
    // treats the branch as ending.
    throw (T) thrown;
  }
}
