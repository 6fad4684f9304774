/*
 * Exposes Glide's RequestBuilder options as methods that return GlideRequest instead of the base
 * builder type, so chained calls keep the subtype. Each option override calls the superclass
 * method and casts the result back. The cast relies on the superclass returning this builder or a
 * clone of it, and Object.clone keeps the runtime class. Builders come from GlideRequests, whose
 * as method constructs them. They are then configured by chained calls, given a model through a
 * load overload, and started by the inherited into on a target.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor: starts a builder for a new transcode type from the settings of an existing
     * builder, as getDownloadOnlyRequest does for File.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) { super(transcodeClass, other); }

    /**
     * Creates a fresh builder bound to a Glide instance and a request manager; GlideRequests.as
     * calls this for every new request.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) { super(glide, requestManager, transcodeClass, context); }

    /**
     * Turns this request into one that yields a File. It first copies the current settings into a
     * File-typed builder, then applies the inherited download-only options on top, so those
     * options win over any conflicting earlier setting.
     */
    @NonNull
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() { return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) { return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceExecutorPool) { return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceExecutorPool); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) { return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool); }

    /**
     * When true, the request fails if the resource is not already cached, instead of fetching it
     * from its source.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) { return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache); }

    /**
     * Chooses whether the original source data, the decoded resource, both or neither are written
     * to and read from the disk cache.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) { return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) { return (GlideRequest<TranscodeType>) super.priority(priority); }

    /**
     * A drawable instance and a resource id are alternative ways to set the placeholder; whichever
     * is set last replaces the other.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) { return (GlideRequest<TranscodeType>) super.placeholder(drawable); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) { return (GlideRequest<TranscodeType>) super.placeholder(resourceId); }

    /**
     * The fallback is shown when the model given to load is null, whereas error is shown when a
     * load with a model fails.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) { return (GlideRequest<TranscodeType>) super.fallback(drawable); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) { return (GlideRequest<TranscodeType>) super.fallback(resourceId); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) { return (GlideRequest<TranscodeType>) super.error(drawable); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) { return (GlideRequest<TranscodeType>) super.error(resourceId); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) { return (GlideRequest<TranscodeType>) super.theme(theme); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) { return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache); }

    /**
     * Forces the decoded size in pixels instead of using the target view's measured size.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) { return (GlideRequest<TranscodeType>) super.override(width, height); }

    /**
     * Square shorthand: override(200) behaves as override(200, 200).
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int size) { return (GlideRequest<TranscodeType>) super.override(size); }

    /**
     * Adds a key to the cache key, so changing it makes the same model load fresh instead of
     * reusing a cached result.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) { return (GlideRequest<TranscodeType>) super.signature(signature); }

    /**
     * Sets a typed decoder or encoder option; the value's type Y must match the option's type.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) { return (GlideRequest<TranscodeType>) super.set(option, y); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) { return (GlideRequest<TranscodeType>) super.decode(clazz); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) { return (GlideRequest<TranscodeType>) super.encodeFormat(format); }

    /**
     * Quality from 0 to 100, used when bitmaps are encoded for the disk cache in a lossy format.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) { return (GlideRequest<TranscodeType>) super.encodeQuality(quality); }

    /**
     * Picks the video frame at the given time in microseconds, for example 2000000 for the frame
     * at 2 seconds.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) { return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) { return (GlideRequest<TranscodeType>) super.format(format); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() { return (GlideRequest<TranscodeType>) super.disallowHardwareConfig(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) { return (GlideRequest<TranscodeType>) super.downsample(strategy); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) { return (GlideRequest<TranscodeType>) super.timeout(timeout); }

    /**
     * The optional variants apply the transformation only to resource types that have one
     * registered and skip the rest. The non-optional forms, such as centerCrop, fail for
     * unsupported types.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() { return (GlideRequest<TranscodeType>) super.optionalCenterCrop(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerCrop() { return (GlideRequest<TranscodeType>) super.centerCrop(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() { return (GlideRequest<TranscodeType>) super.optionalFitCenter(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fitCenter() { return (GlideRequest<TranscodeType>) super.fitCenter(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() { return (GlideRequest<TranscodeType>) super.optionalCenterInside(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerInside() { return (GlideRequest<TranscodeType>) super.centerInside(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() { return (GlideRequest<TranscodeType>) super.optionalCircleCrop(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> circleCrop() { return (GlideRequest<TranscodeType>) super.circleCrop(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) { return (GlideRequest<TranscodeType>) super.transform(transformation); }

    /**
     * Applies several bitmap transformations in sequence as one combined transformation.
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) { return (GlideRequest<TranscodeType>) super.transform(transformations); }

    /**
     * Deprecated form of the varargs transform above, with the same effect.
     */
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) { return (GlideRequest<TranscodeType>) super.transforms(transformations); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) { return (GlideRequest<TranscodeType>) super.optionalTransform(transformation); }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) { return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation); }

    /**
     * Registers a transformation for one resource class, so each decoded type, such as Bitmap, can
     * use its own.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) { return (GlideRequest<TranscodeType>) super.transform(clazz, transformation); }

    /**
     * Removes every transformation, including any set earlier in the chain.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontTransform() { return (GlideRequest<TranscodeType>) super.dontTransform(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontAnimate() { return (GlideRequest<TranscodeType>) super.dontAnimate(); }

    /**
     * After lock, any further option change throws. autoClone instead makes each later change
     * apply to a fresh copy.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> lock() { return (GlideRequest<TranscodeType>) super.lock(); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> autoClone() { return (GlideRequest<TranscodeType>) super.autoClone(); }

    /**
     * Merges the given options into this request; values set in the argument override the same
     * ones already set here.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> baseRequestOptions) { return (GlideRequest<TranscodeType>) super.apply(baseRequestOptions); }

    /**
     * Sets the animation used when the resource appears, for example the 100 ms cross-fade passed
     * by LogoCustom.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) { return (GlideRequest<TranscodeType>) super.transition(transitionOptions); }

    /**
     * Replaces every listener set so far with this one, or clears them all when null; addListener
     * below appends instead.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) { return (GlideRequest<TranscodeType>) super.listener(requestListener); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) { return (GlideRequest<TranscodeType>) super.addListener(requestListener); }

    /**
     * Starts this alternate request when the main load fails; null removes it.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) { return (GlideRequest<TranscodeType>) super.error(builder); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Object o) { return (GlideRequest<TranscodeType>) super.error(o); }

    /**
     * Runs a smaller or faster request alongside and shows its result until the main request
     * completes.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) { return (GlideRequest<TranscodeType>) super.thumbnail(builder); }

    @NonNull
    @CheckResult
    @Override
    @SafeVarargs
    @SuppressWarnings({"varargs", "unchecked"})
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) { return (GlideRequest<TranscodeType>) super.thumbnail(builders); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> builders) { return (GlideRequest<TranscodeType>) super.thumbnail(builders); }

    /**
     * Deprecated: loads a copy of this same request scaled by the multiplier, for example 0.25 for
     * a quarter-size preview.
     */
    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) { return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier); }

    /**
     * The load overloads set the model to fetch, and each call replaces the previous model. A null
     * model shows the fallback drawable, or the error drawable when no fallback is set, then the
     * placeholder.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object o) { return (GlideRequest<TranscodeType>) super.load(o); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) { return (GlideRequest<TranscodeType>) super.load(bitmap); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) { return (GlideRequest<TranscodeType>) super.load(drawable); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) { return (GlideRequest<TranscodeType>) super.load(string); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) { return (GlideRequest<TranscodeType>) super.load(uri); }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) { return (GlideRequest<TranscodeType>) super.load(file); }

    /**
     * Takes the id of a raw or drawable Android resource.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer id) { return (GlideRequest<TranscodeType>) super.load(id); }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) { return (GlideRequest<TranscodeType>) super.load(url); }

    /**
     * Treats the array as encoded image data, such as PNG or JPEG bytes.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) { return (GlideRequest<TranscodeType>) super.load(bytes); }

    /**
     * Returns an independent copy, so options set on the copy leave this builder unchanged.
     * Object.clone keeps the GlideRequest runtime class, which makes the cast valid.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() { return (GlideRequest<TranscodeType>) super.clone(); }
}
