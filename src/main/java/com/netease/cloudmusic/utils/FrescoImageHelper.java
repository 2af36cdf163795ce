/*
 * Turns an image URL into a Fresco ImageRequestBuilder, either through the IImage service or
 * directly with resize options taken from the view. It then either binds the request to a
 * DraweeView through a new controller, or subscribes to the pipeline's data source to hand a
 * Bitmap or Drawable to a callback. When a file path is given, a DownloadFileSupplier attached to
 * the builder makes the download land in that file. Successful results are passed on together with
 * their CloseableReference, so the receiver takes over releasing the image. Failure paths that
 * hold a reference close it here and call onFailure.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.image.DecodeOptionsHolder;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.image.drawable.AnimatedDrawableWrapper;
import com.netease.cloudmusic.image.drawable.BitmapLoadCallback;
import com.netease.cloudmusic.image.drawable.CloseableBitmap2;
import com.netease.cloudmusic.image.drawable.CloseableDrawableWrapper;
import com.netease.cloudmusic.image.drawable.DrawableLoadCallback;
import com.netease.cloudmusic.imagerequest.options.ImageLoadOptions;

import shared.data.store.image.download.DownloadFileSupplier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public class FrescoImageHelper {

    /**
     * Both branches ask the IImage service for a base builder with the same URL and the same 2048
     * value; they differ only in the third and seventh boolean arguments.
     */
    private static ImageRequestBuilder createRequestBuilder(String url, boolean ignoreOptions, ImageLoadOptions options) {
        if (ignoreOptions) {
            ImageRequestBuilder builder = ServiceFacade.get(IImage.class).createBaseImageRequestBuilder(
                    null, url, false, 2048.0f, false, 0, false, false, 0, null, null);
            return builder;
        } else if (options != null) {
            throw null;
        }
        ImageRequestBuilder builder = ServiceFacade.get(IImage.class).createBaseImageRequestBuilder(
                null, url, true, 2048.0f, false, 0, true, false, 0, null, null);
        return builder;
    }

    /**
     * @param requestWidth    输出图片宽度
     * @param requestHeight   输出图片高度
     */
    public static ImageRequestBuilder buildRequestBuilder(final DraweeView drawee, String url, final String filePath, int requestWidth, int requestHeight) {
        // An empty or null URL yields null instead of a builder.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (drawee != null) {
            ViewGroup.LayoutParams lp = drawee.getLayoutParams();
            // Layout params win when both sides are positive, e.g. 300x200 replaces any requested
            // size. match_parent (-1) and wrap_content (-2) are negative and leave the requested
            // values.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                requestWidth = lp.width;
                requestHeight = lp.height;
            }

            // With no width yet, fall back to the view's max width. getMaxWidth exists only from
            // API 16, so older releases read the ImageView field by reflection.
            if (requestWidth == 0) {
                if (Build.VERSION.SDK_INT < 16) {
                    requestWidth = (int) ReflectUtils.getField(ImageView.class, drawee, "mMaxWidth");
                } else {
                    requestWidth = drawee.getMaxWidth();
                }
                // An unset max width is Integer.MAX_VALUE, which maps back to 0, meaning no width.
                if (requestWidth < 0 || requestWidth >= Integer.MAX_VALUE) {
                    requestWidth = 0;
                }
            }

            // Same fallback and clamping for the height.
            if (requestHeight == 0) {
                if (Build.VERSION.SDK_INT < 16) {
                    requestHeight = (Integer) ReflectUtils.getField(ImageView.class, drawee, "mMaxHeight");
                } else {
                    requestHeight = drawee.getMaxHeight();
                }
                if (requestHeight < 0 || requestHeight >= Integer.MAX_VALUE) {
                    requestHeight = 0;
                }
            }
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resize only when both sides are known, e.g. 300x200 gives ResizeOptions(300, 200) with
        // the bitmap size capped at 2048. A single known side is dropped.
        if (requestWidth > 0 && requestHeight > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(requestWidth, requestHeight, 2048.0f);
            builder.setResizeOptions(resizeOptions);
        }
        builder.setRotationOptions(RotationOptions.autoRotate());//自动旋转
        // A null or blank path attaches nothing. Otherwise the supplier returns the same file for
        // any URI, so the download is written to filePath.
        if (StringUtils.isNotBlank(filePath)) {
            //图片保存到指定文件
            DownloadFileSupplier supplier = new DownloadFileSupplier() {
                @Override
                public File getDownloadFile(Uri uri) {
                    return new File(filePath);
                }
            };
            DownloadFileSupplier.attach(builder, supplier);
        }

        // Every builder from here gets the shared decode options held in DecodeOptionsHolder.
        ImageDecodeOptions decodeOptions = DecodeOptionsHolder.decodeOptions;
        builder.setImageDecodeOptions(decodeOptions);
        return builder;
    }


    /**
     * Builds the request through the service with ignoreOptions true and binds it to the view; the
     * controller listener receives that controller's events.
     */
    public static void loadImageIntoView(DraweeView drawee, String url, final String filePath, final NovaControllerListener controllerListener) {
        ImageRequestBuilder builder = createRequestBuilder(url, true, null);
        applyController(drawee, builder, filePath, controllerListener);
    }

    /**
     * Reports failure through the callback when no builder is produced; otherwise it fetches
     * through subscribeDrawable on the UI-thread executor.
     */
    public static void loadDrawable(final Context context, String url, final String filePath, boolean onlyFromDiskCache, final DrawableLoadCallback callback) {
        ImageRequestBuilder builder = createRequestBuilder(url, true, null);
        if (builder == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (StringUtils.isNotBlank(filePath)) {
            //图片保存到指定文件
            DownloadFileSupplier supplier = new DownloadFileSupplier() {
                @Override
                public File getDownloadFile(Uri uri) {
                    return new File(filePath);
                }
            };
            DownloadFileSupplier.attach(builder, supplier);
            // Disk-cache-only is applied only together with a file path. The lowest permitted
            // level DISK_CACHE lets the pipeline serve memory or disk cache hits but makes no
            // network fetch, so a cache miss yields no image.
            if (onlyFromDiskCache) {
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
            }

        }
        subscribeDrawable(context, builder, callback);
    }


    /**
     * A null builder or null built request fails at once. Otherwise it runs a full fetch and
     * delivers on the given executor, or on the UI-thread executor when none is given.
     */
    public static void fetchBitmap(ImageRequestBuilder builder, Executor executor, final BitmapLoadCallback callback) {
        if (builder == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        ImageRequest imageRequest = builder.build();
        if (imageRequest == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier = Fresco.getImagePipeline().getDataSourceSupplier(
                imageRequest, null, ImageRequest.RequestLevel.FULL_FETCH);
        DataSource<CloseableReference<CloseableImage>> dataSource = dataSourceSupplier.get();
        Executor usedExecutor = executor != null ? executor : UiThreadImmediateExecutorService.getInstance();
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Runs for intermediate as well as final results. getResult hands back a reference
                // clone that this code must either pass on or close.
                boolean finished = dataSource.isFinished();
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    final CloseableImage image = imageReference.get();
                    Bitmap bitmap = null;
                    // Only static bitmaps count; an animated or other image type is closed and
                    // reported as failure.
                    if (image instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                    }
                    if (bitmap != null) {
                        if (callback != null) {
                            // The wrapper receives the reference along with the Bitmap, so the
                            // reference is not closed here.
                            callback.onSuccess(new CloseableBitmap2(bitmap, imageReference));
                        }
                    } else {
                        CloseableReference.closeSafely(imageReference);
                        onFailureImpl(dataSource);
                    }
                } else if (finished) {
                    onFailureImpl(dataSource);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }

            }
        }, usedExecutor);
    }

    /**
     * Same flow as fetchBitmap, but the service overload also receives the target width and
     * height.
     */
    public static void fetchResizedBitmap(String url, int width, int height, Executor executor, BitmapLoadCallback callback) {
        ImageRequestBuilder imageRequestBuilder = ServiceFacade.get(IImage.class).createBaseImageRequestBuilder(null, url, true, 2048.0f, false, 0, true, false, 0f, null, null, width, height);
        fetchBitmap(imageRequestBuilder, executor, callback);
    }

    /**
     * Binds a new controller built from the request to the view, replacing its current controller.
     * A null builder returns without touching the view; drawee must be non-null here.
     */
    private static void applyController(DraweeView drawee, ImageRequestBuilder builder, final String filePath, final
                                        NovaControllerListener controllerListener) {
        if (StringUtils.isNotBlank(filePath)) {
            //图片保存到指定文件
            DownloadFileSupplier supplier = new DownloadFileSupplier() {
                @Override
                public File getDownloadFile(Uri uri) {
                    return new File(filePath);
                }
            };
            DownloadFileSupplier.attach(builder, supplier);
        }
        if (builder == null) {
            return;
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .build();
        drawee.setController(controller);
    }

    /**
     * Same as loadImageIntoView, except the builder comes from the non-ignore branch of
     * createRequestBuilder with no options.
     */
    public static void loadImageIntoViewNoCache(DraweeView drawee, String url, final String filePath, final
                                                NovaControllerListener controllerListener) {
        ImageRequestBuilder builder = createRequestBuilder(url, false, null);
        applyController(drawee, builder, filePath, controllerListener);
    }

    /**
     * The builder must be non-null, and a null built request fails at once. Results arrive on the
     * UI-thread executor: static bitmaps become BitmapDrawables, and other types go through the
     * animated drawable factory.
     */
    public static void subscribeDrawable(final Context context, ImageRequestBuilder builder, final DrawableLoadCallback callback) {
        ImageRequest imageRequest = builder.build();
        if (imageRequest == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Held weakly so a pending load does not keep the Context, for example an Activity, alive.
        // Once it is collected, results are closed and reported as failures.
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier = Fresco.getImagePipeline().getDataSourceSupplier(
                imageRequest, null, ImageRequest.RequestLevel.FULL_FETCH);
        DataSource<CloseableReference<CloseableImage>> dataSource = dataSourceSupplier.get();
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                boolean finished = dataSource.isFinished();
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                Context context = contextRef.get();
                if (context == null) {
                    CloseableReference.closeSafely(imageReference);
                    onFailureImpl(dataSource);
                    return;
                }
                if (imageReference != null) {
                    final CloseableImage image = imageReference.get();
                    DrawableFactory factory = Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(context);
                    Drawable drawable = null;
                    boolean isStaticBitmap = image instanceof CloseableStaticBitmap;
                    if (isStaticBitmap) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        drawable = new BitmapDrawable(context.getResources(), closeableStaticBitmap.getUnderlyingBitmap());
                    } else if (factory != null && factory.supportsImageType(image)) {
                        drawable = factory.createDrawable(image);
                    }
                    // The wrapper type follows the image kind, and each wrapper takes the
                    // reference. When no drawable could be made, the reference is closed here
                    // instead.
                    if (drawable != null) {
                        if (callback != null) {
                            if (isStaticBitmap) {
                                callback.onSuccess(new CloseableDrawableWrapper(drawable, imageReference));
                            } else {
                                callback.onSuccess(new AnimatedDrawableWrapper(drawable, imageReference));
                            }
                        }
                    } else {
                        CloseableReference.closeSafely(imageReference);
                        onFailureImpl(dataSource);
                    }
                } else if (finished) {
                    // As in fetchBitmap, an empty intermediate result waits for more; only a
                    // finished empty source fails.
                    onFailureImpl(dataSource);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Fails through the callback when no builder is produced. Otherwise it attaches the file
     * supplier for a non-blank path and fetches with subscribeDrawable.
     */
    public static void loadDrawableWithOptions(Context context, String url, String filePath, ImageLoadOptions options, DrawableLoadCallback callback) {
        ImageRequestBuilder builder = createRequestBuilder(url, false, options);
        if (builder == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (StringUtils.isNotBlank(filePath)) {
            //图片保存到指定文件
            DownloadFileSupplier supplier = new DownloadFileSupplier() {
                @Override
                public File getDownloadFile(Uri uri) {
                    return new File(filePath);
                }
            };
            DownloadFileSupplier.attach(builder, supplier);
            if (options != null) {
                throw null;
            }
        }
        subscribeDrawable(context, builder, callback);
    }
}
