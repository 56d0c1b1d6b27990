/*
 * Loads images through Glide, either into ImageViews or into listener-only targets, and turns
 * image ids into URLs with ZhiyueUrl at pixel sizes taken from SizeModel. initImageLoader must run
 * first. It fills the shared static placeholder and error option sets, and it captures the display
 * metrics that SizeModel reads once, when that nested class is first touched. Callers reach the
 * non-static display methods through the single object returned by getInstance. Most overloads
 * only fill in a fixed size, a null listener or null options, then pass on to displayImageSize,
 * displayImageSizeAsBitmap or displayImagePortraitSize. Each view-based path skips the load when
 * the view is null or its context is a finishing Activity; Fragment paths bind the request to the
 * fragment instead.
 */
package com.dormevio.zhiyue.android.conf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.glide.zhiyue.DisplayImageOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.glide.DefaultTarget;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;

/**
 * Holds no instance state: every field is static, so the one instance only serves as a handle for
 * calling the display methods.
 */
public class ImageLoaderZhiyue {

    /**
     * Created eagerly when the class is initialised, so getInstance never returns null and needs
     * no locking.
     */
    private static final ImageLoaderZhiyue instance = new ImageLoaderZhiyue();

    /**
     * Private, so the object held in instance is the only one that can exist.
     */
    private ImageLoaderZhiyue() {
    }

    /**
     * Option sets built by initImageLoader. Each stays null until that call, and loadingRes and
     * failRes read a null set as no placeholder and no error drawable, so an early call does not
     * crash on these fields.
     */
    private static DisplayImageOptions defaultImageOptions;
    private static DisplayImageOptions defaultAvatarImageoptions;
    private static DisplayImageOptions headLineImageOptions;
    private static DisplayImageOptions splitMenuImageOptions;
    private static DisplayImageOptions splitServiceTypeImageOptions;
    private static DisplayImageOptions userAvatarImageOptions;
    private static DisplayImageOptions thumbnailImageOptions;
    private static DisplayImageOptions squareLoadingImageOptions;
    private static DisplayImageOptions spServiceImageOptions;
    private static DisplayImageOptions clipSubIcoImageOptions;
    private static DisplayImageOptions userdefaultAvatarImageOptions;

    /**
     * Screen scale in pixels per dp. It starts at 1 and is replaced by initImageLoader; SizeModel
     * multiplies its dp constants by whatever value is here when SizeModel initialises.
     */
    private static float density = 1;
    /**
     * Display metrics captured by initImageLoader. This is null before that call, yet SizeModel
     * reads widthPixels from it in its field initialisers.
     */
    private static DisplayMetrics dm;

    /**
     * Pixel sizes computed once, when this nested class is first accessed, from the density and dm
     * values at that moment. It must first be touched after initImageLoader: before then dm is
     * null, so the widthScreen initialiser throws and the class fails to initialise. Later changes
     * to density or dm are never picked up. The fields are public and not final, so any caller can
     * also reassign them.
     */
    public static class SizeModel {
        /**
         * width25 and height25 are plain pixels, not scaled by density: the URL asks for 25 by 25
         * px on every screen, unlike width25dp.
         */
        public static int width25 = 25;
        public static int height25 = 25;
        /**
         * Each dp value is scaled and then truncated to int. With density 1.5, 18 dp gives 27 and
         * 12 dp gives 18, while 21 dp gives 31 because 31.5 is truncated.
         */
        public static int width18dp = (int) (18 * density);
        public static int height12dp = (int) (12 * density);
        public static int width20dp = (int) (20 * density);
        public static int height20dp = (int) (20 * density);
        public static int width21dp = (int) (21 * density);
        public static int height21dp = (int) (21 * density);
        public static int width25dp = (int) (25 * density);
        public static int height25dp = (int) (25 * density);
        public static int width32dp = (int) (32 * density);
        public static int height32dp = (int) (32 * density);
        /**
         * width37, width60, width90, width94 and width158 carry no dp suffix but are scaled by
         * density as well; at density 2, width60 is 120 px and width158 is 316 px.
         */
        public static int width37 = (int) (37 * density);
        public static int height37 = (int) (37 * density);
        public static int width40dp = (int) (40 * density);
        public static int height40dp = (int) (40 * density);
        public static int width45dp = (int) (45 * density);
        public static int height45dp = (int) (45 * density);
        public static int width50dp = (int) (50 * density);
        public static int height50dp = (int) (50 * density);
        public static int width60 = (int) (60 * density);
        public static int height60 = (int) (60 * density);
        public static int width70dp = (int) (70 * density);
        public static int height70dp = (int) (70 * density);
        public static int width90 = (int) (90 * density);
        public static int height90 = (int) (90 * density);
        public static int width94 = (int) (94 * density);
        public static int height94 = (int) (94 * density);
        public static int width158 = (int) (158 * density);
        public static int height158 = (int) (158 * density);
        /**
         * Full screen width in physical pixels, taken straight from the metrics without density
         * scaling.
         */
        public static int widthScreen = dm.widthPixels;
        public static int height200dp = (int) (200 * density);
        public static int height127dp = (int) (127 * density);
        public static int height117dp = (int) (117 * density);
        /**
         * Screen width minus 30 dp. At 1080 px wide and density 3 this is 1080 - 90 = 990 px.
         */
        public static int widthScreenExtra30dp = dm.widthPixels
                - (int) (30 * density);

    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {

        // All three drawable slots are 0, so this default set gives no placeholder and no error
        // image. Each initOptions call keeps the loading and failure drawables, which the display
        // methods later feed to Glide.
        defaultImageOptions = initOptions(0, 0, 0);

        defaultAvatarImageoptions = initOptions(R.drawable.default_avatar_ios7,
                R.drawable.default_avatar_ios7,
                R.drawable.default_avatar_ios7);

        headLineImageOptions = initOptions(R.drawable.image_loading_headline,
                R.drawable.image_loading_headline,
                R.drawable.image_loading_headline);

        splitMenuImageOptions = initOptions(R.drawable.image_loading_splite_menu,
                R.drawable.image_loading_splite_menu,
                R.drawable.image_loading_splite_menu);

        splitServiceTypeImageOptions = initOptions(R.drawable.iv_service_type_default,
                R.drawable.iv_service_type_default,
                R.drawable.iv_service_type_default);

        userAvatarImageOptions = initOptions(R.drawable.image_loading_user_avatar,
                R.drawable.image_loading_user_avatar,
                R.drawable.image_loading_user_avatar);

        userdefaultAvatarImageOptions = initOptions(R.drawable.default_avatar_v1,
                R.drawable.default_avatar_v1,
                R.drawable.default_avatar_v1);

        thumbnailImageOptions = initOptions(R.drawable.image_loading_thumbnail,
                R.drawable.image_loading_thumbnail,
                R.drawable.image_loading_thumbnail);

        squareLoadingImageOptions = initOptions(R.drawable.image_loading_square,
                R.drawable.image_loading_square,
                R.drawable.image_loading_square);

        spServiceImageOptions = initOptions(R.drawable.default_avatar,
                R.drawable.default_avatar,
                R.drawable.default_avatar);

        clipSubIcoImageOptions = initOptions(R.drawable.clip_sub_ico,
                R.drawable.clip_sub_ico,
                R.drawable.clip_sub_ico);


        // Set after the option sets are built. SizeModel reads both dm and density, so it must not
        // be accessed until these two assignments have run.
        dm = context.getResources().getDisplayMetrics();

        // This is the same value as dm.density. Calling initImageLoader a second time replaces dm
        // and density, but SizeModel fields already computed keep their old values.
        density = context.getResources().getDisplayMetrics().density;

    }

    /**
     * Returns the eagerly created object. No set-up happens here, so initImageLoader still has to
     * be called separately before any SizeModel-based method.
     */
    public static ImageLoaderZhiyue getInstance() {
        return instance;
    }

    /**
     * 初始化图片加载选项
     */
    private static DisplayImageOptions initOptions(int imageResLoading,
                                                   int imageEmpty, int OnFail) {

        // The options object carries the loading drawable and the failure drawable, which
        // loadingRes and failRes read back for Glide's placeholder and error calls.
        DisplayImageOptions sb = new DisplayImageOptions(imageResLoading, OnFail);
        return sb;
    }

    /**
     * The drawable an image view shows while its image loads, and the one it shows when loading
     * fails; none (0) without options.
     */
    private static int loadingRes(DisplayImageOptions options) {
        return options == null ? 0 : options.imageResLoading;
    }

    private static int failRes(DisplayImageOptions options) {
        return options == null ? 0 : options.imageResOnFail;
    }

    /**
     * These getters return the sets built by initImageLoader, or null before it runs. Passing null
     * to any display method is allowed and means no placeholder and no error drawable.
     */
    public static DisplayImageOptions getUserdefaultAvatarImageOptions() {
        return userdefaultAvatarImageOptions;
    }

    public static DisplayImageOptions getSplitServiceTypeImageOptions() {
        return splitServiceTypeImageOptions;
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        return defaultImageOptions;
    }

    public static DisplayImageOptions getHeadLineImageOptions() {
        return headLineImageOptions;
    }

    public static DisplayImageOptions getSplitMenuImageOptions() {
        return splitMenuImageOptions;
    }

    public static DisplayImageOptions getUserAvatarImageOptions() {
        return userAvatarImageOptions;
    }

    public static DisplayImageOptions getThumbnailImageOptions() {
        return thumbnailImageOptions;
    }

    public static DisplayImageOptions getSquareLoadingImageOptions() {
        return squareLoadingImageOptions;
    }

    public static DisplayImageOptions getDefaultAvatarImageoptions() {
        return defaultAvatarImageoptions;
    }

    public static DisplayImageOptions getSpServiceImageOptions() {
        return spServiceImageOptions;
    }

    public static DisplayImageOptions getClipSubIcoImageOptions() {
        return clipSubIcoImageOptions;
    }

    /**
     * Every 60 overload resolves to SizeModel.width60 by height60, which is density-scaled, with
     * no listener. The shorter forms pass null options.
     */
    public void displayImagePortrait60to60(ImageInfo imageInfo,
                                           ImageView imageView) {
        displayImagePortrait60to60(imageInfo, imageView, null);
    }

    public void displayImagePortrait60to60(Fragment fragment, ImageInfo imageInfo,
                                           ImageView imageView) {
        displayImagePortrait60to60(fragment, imageInfo, imageView, null);
    }

    /**
     * ImageInfo path: sizing goes through displayImagePortraitSize, which may ask ImageUtils for a
     * different box than 60 by 60 based on the image's own width and height.
     */
    public void displayImagePortrait60to60(ImageInfo imageInfo,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImagePortraitSize(imageInfo, imageView, SizeModel.width60,
                SizeModel.height60, options);
    }

    public void displayImagePortrait60to60(Fragment fragment, ImageInfo imageInfo,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImagePortraitSize(fragment, imageInfo, imageView, SizeModel.width60,
                SizeModel.height60, options);
    }
    public void displayImagePortrait60to60(String imageId, ImageView imageView) {
        displayImagePortrait60to60(imageId, imageView, null);
    }

    public void displayImagePortrait60to60(Fragment fragment, String imageId, ImageView imageView) {
        displayImagePortrait60to60(fragment, imageId, imageView, null);
    }

    /**
     * AsBitmap makes Glide decode a Bitmap instead of a drawable; the size, URL and guards are
     * otherwise the same as the id-based 60 form.
     */
    public void displayImagePortrait60to60AsBitmap(String imageId,
                                                   ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width60,
                SizeModel.height60, null, options);
    }

    /**
     * A 40 dp square: at density 2 the generated URL asks for 80 by 80 px.
     */
    public void displayImagePortrait40dpto40dp(String imageId,
                                               ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width40dp,
                SizeModel.height40dp, null, options);
    }

    /**
     * Id-based form: the size goes into the URL unchanged, with no adjustment from the image's own
     * dimensions, unlike the ImageInfo forms.
     */
    public void displayImagePortrait60to60(String imageId,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width60,
                SizeModel.height60, null, options);
    }

    /**
     * Fragment variant: the request follows the fragment's lifecycle, and there is no
     * finishing-Activity check.
     */
    public void displayImagePortrait60to60(Fragment fragment, String imageId,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width60,
                SizeModel.height60, null, options);
    }

    /**
     * 90 square as a Bitmap; at density 3 the URL asks for 270 by 270 px.
     */
    public void displayImagePortrait90to90AsBitmap(String imageId,
                                                   ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width90,
                SizeModel.height90, null, options);
    }

    public void displayImagePortrait90to90(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width90,
                SizeModel.height90, null, options);
    }

    public void displayImagePortrait90to90(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width90,
                SizeModel.height90, null, options);
    }


    /**
     * imageInfo must be non-null even when imageView is null, because displayImagePortraitSize
     * reads its width and height before it checks the view.
     */
    public void displayImagePortrait90to90(ImageInfo imageInfo,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImagePortraitSize(imageInfo, imageView, SizeModel.width90,
                SizeModel.height90, options);
    }

    public void displayImagePortrait90to90(Fragment fragment, ImageInfo imageInfo,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImagePortraitSize(fragment, imageInfo, imageView, SizeModel.width90,
                SizeModel.height90, options);
    }

    /**
     * Short id form: null options, so there is no placeholder and no error drawable.
     */
    public void displayImagePortrait90to90(String imageId, ImageView imageView) {
        displayImagePortrait90to90(imageId, imageView, null);
    }

    public void displayImagePortrait90to90(Fragment fragment, String imageId, ImageView imageView) {
        displayImagePortrait90to90(fragment, imageId, imageView, null);
    }

    /**
     * Two-argument ImageInfo forms reach the five-argument displayImagePortraitSize with null
     * options.
     */
    public void displayImagePortrait158to158(ImageInfo imageInfo,
                                             ImageView imageView) {
        displayImagePortraitSize(imageInfo, imageView, SizeModel.width158,
                SizeModel.height158);
    }

    public void displayImagePortrait158to158(Fragment fragment, ImageInfo imageInfo,
                                             ImageView imageView) {
        displayImagePortraitSize(fragment, imageInfo, imageView, SizeModel.width158,
                SizeModel.height158);
    }

    public void displayImagePortrait158to158(ImageInfo imageInfo,
                                             ImageView imageView, DisplayImageOptions options) {
        displayImagePortraitSize(imageInfo, imageView, SizeModel.width158,
                SizeModel.height158, options);
    }

    public void displayImagePortrait158to158(Fragment fragment, ImageInfo imageInfo,
                                             ImageView imageView, DisplayImageOptions options) {
        displayImagePortraitSize(fragment, imageInfo, imageView, SizeModel.width158,
                SizeModel.height158, options);
    }

    /**
     * Id-based 158 square decoded as a Bitmap, 316 by 316 px at density 2.
     */
    public void displayImageIdPortrait158to158AsBitmap(String imageId,
                                                       ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width158,
                SizeModel.height158, null, options);
    }

    public void displayImageIdPortrait158to158(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width158,
                SizeModel.height158, null, options);
    }

    public void displayImageIdPortrait158to158(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width158,
                SizeModel.height158, null, options);
    }

    /**
     * Overloads without options forward null, so these loads show no placeholder and no error
     * drawable.
     */
    public void displayImagePortraitSize(ImageInfo imageInfo, ImageView imageView,
                                         int width, int height) {
        displayImagePortraitSize(imageInfo, imageView, width, height, null);
    }

    public void displayImagePortraitSize(Fragment fragment, ImageInfo imageInfo, ImageView imageView,
                                         int width, int height) {
        displayImagePortraitSize(fragment, imageInfo, imageView, width, height, null);
    }

    /**
     * Asks ImageUtils.fixRectOptimizeDrawInfoForStart for a draw size from the image's stored
     * dimensions and the requested box, builds the URL from that result, then starts a Glide load
     * tied to the view's context.
     */
    public void displayImagePortraitSize(ImageInfo imageInfo, ImageView imageView,
                                         int width, int height, DisplayImageOptions options) {

        // imageInfo is dereferenced here, before any null check, so a null imageInfo throws even
        // when imageView is null.
        ImageUtils.ImageDrawInfo imageDrawInfo = ImageUtils
                .fixRectOptimizeDrawInfoForStart(imageInfo.getWidth(),
                        imageInfo.getHeight(), width, height);

        // When ImageUtils returns zero for both dimensions, the URL is built from the id alone. If
        // only one side is zero, the sized form is still used, with that zero passed through.
        String url = "";
        if (imageDrawInfo.imageWidth == 0 && imageDrawInfo.imageHeight == 0) {
            url = ZhiyueUrl.genImageUrl0(imageInfo.getImageId());
        } else {
            url = ZhiyueUrl.genImageUrl0(imageInfo.getImageId(),
                    imageDrawInfo.imageWidth, imageDrawInfo.imageHeight);
        }

        // A null view skips the load entirely; the URL work above has already run by then.
        if (imageView != null) {
            Context c = imageView.getContext();
            // With an Activity context the load is dropped once the Activity is finishing, so no
            // request is started for a screen that is closing. In that case the view keeps
            // whatever it showed before.
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    // dontAnimate removes Glide's fade-in. DiskCacheStrategy.SOURCE keeps the
                    // downloaded original on disk rather than the transformed result. The
                    // placeholder and error values fall to 0 when options is null.
                    Glide.with((Activity) imageView.getContext())
                            .load(url)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(loadingRes(options))
                            .error(failRes(options))
                            .into(imageView);
                }
            } else {
                // Non-Activity contexts, such as the application context, go to
                // Glide.with(Context) without the finishing check.
                Glide.with(imageView.getContext())
                        .load(url)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(loadingRes(options))
                        .error(failRes(options))
                        .into(imageView);
            }
        }

    }
    /**
     * Same URL selection as the Activity form. Here the request is bound to fragment, so the
     * view's context is never consulted and there is no finishing check. imageInfo must still be
     * non-null.
     */
    public void displayImagePortraitSize(Fragment fragment, ImageInfo imageInfo, ImageView imageView,
                                         int width, int height, DisplayImageOptions options) {

        ImageUtils.ImageDrawInfo imageDrawInfo = ImageUtils
                .fixRectOptimizeDrawInfoForStart(imageInfo.getWidth(),
                        imageInfo.getHeight(), width, height);

        String url = "";
        if (imageDrawInfo.imageWidth == 0 && imageDrawInfo.imageHeight == 0) {
            url = ZhiyueUrl.genImageUrl0(imageInfo.getImageId());
        } else {
            url = ZhiyueUrl.genImageUrl0(imageInfo.getImageId(),
                    imageDrawInfo.imageWidth, imageDrawInfo.imageHeight);
        }

        // Only the view is null-checked; fragment is passed to Glide as given.
        if (imageView != null) {
            Glide.with(fragment)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(loadingRes(options))
                    .error(failRes(options))
                    .into(imageView);
        }

    }
    /**
     * width25 and height25 are unscaled, so this URL always asks for 25 by 25 px whatever the
     * screen density.
     */
    public void displayImagePortrait25to25AsBitmap(String imageId,
                                                   ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width25,
                SizeModel.height25, null, options);
    }

    public void displayImagePortrait25to25(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width25,
                SizeModel.height25, null, options);
    }

    public void displayImagePortrait25to25(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width25,
                SizeModel.height25, null, options);
    }


    /**
     * Density-scaled counterpart of the 25 forms: at density 3 the URL asks for 75 by 75 px.
     */
    public void displayImagePortrait25to25DpAsBitmap(String imageId,
                                                     ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width25dp,
                SizeModel.height25dp, null, options);
    }

    public void displayImagePortrait25to25Dp(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width25dp,
                SizeModel.height25dp, null, options);
    }

    public void displayImagePortrait25to25Dp(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width25dp,
                SizeModel.height25dp, null, options);
    }


    /**
     * Not square: 18 dp wide by 12 dp tall, which is 36 by 24 px at density 2.
     */
    public void displayImagePortrait18to12DpAsBitmap(String imageId,
                                                     ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width18dp,
                SizeModel.height12dp, null, options);
    }

    public void displayImagePortrait18to12Dp(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width18dp,
                SizeModel.height12dp, null, options);
    }

    public void displayImagePortrait18to12Dp(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width18dp,
                SizeModel.height12dp, null, options);
    }


    /**
     * 94 scaled by density: 282 px square at density 3, decoded as a Bitmap.
     */
    public void displayImagePortrait94to94AsBitmap(String imageId,
                                                   ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width94,
                SizeModel.height94, null, options);
    }

    public void displayImagePortrait94to94(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width94,
                SizeModel.height94, null, options);
    }

    public void displayImagePortrait94to94(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width94,
                SizeModel.height94, null, options);
    }

    /**
     * 70 dp square as a Bitmap; 140 by 140 px at density 2.
     */
    public void displayImagePortrait70dpto70dpAsBitmap(String imageId,
                                                       ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width70dp,
                SizeModel.height70dp, null, options);
    }

    public void displayImagePortrait70dpto70dp(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width70dp,
                SizeModel.height70dp, null, options);
    }

    public void displayImagePortrait70dpto70dp(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width70dp,
                SizeModel.height70dp, null, options);
    }

    /**
     * The short forms that follow forward null options to their three-argument versions, so none
     * of them shows a placeholder or error drawable.
     */
    public void displayImagePortrait25to25AsBitmap(String imageId,
                                                   ImageView imageView) {
        displayImagePortrait25to25AsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait25to25(String imageId, ImageView imageView){
        displayImagePortrait25to25(imageId, imageView, null);
    }

    public void displayImagePortrait25to25DpAsBitmap(String imageId,
                                                     ImageView imageView) {
        displayImagePortrait25to25DpAsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait25to25Dp(String imageId, ImageView imageView){
        displayImagePortrait25to25Dp(imageId, imageView, null);
    }

    public void displayImagePortrait25to25Dp(Fragment fragment, String imageId, ImageView imageView){
        displayImagePortrait25to25Dp(fragment, imageId, imageView, null);
    }

    public void displayImagePortrait18to12DpAsBitmap(String imageId,
                                                     ImageView imageView) {
        displayImagePortrait18to12DpAsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait18to12Dp(String imageId, ImageView imageView){
        displayImagePortrait18to12Dp(imageId, imageView, null);
    }

    public void displayImagePortrait18to12Dp(Fragment fragment, String imageId, ImageView imageView){
        displayImagePortrait18to12Dp(fragment, imageId, imageView, null);
    }
    public void displayImagePortrait94to94AsBitmap(String imageId,
                                                   ImageView imageView) {
        displayImagePortrait94to94AsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait94to94(String imageId, ImageView imageView){
        displayImagePortrait94to94(imageId, imageView, null);
    }

    public void displayImagePortrait94to94(Fragment fragment, String imageId, ImageView imageView){
        displayImagePortrait94to94(fragment, imageId, imageView, null);
    }

    public void displayImagePortrait70dpto70dpAsBitmap(String imageId,
                                                       ImageView imageView) {
        displayImagePortrait70dpto70dpAsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait70dpto70dp(String imageId, ImageView imageView){
        displayImagePortrait70dpto70dp(imageId, imageView, null);
    }

    public void displayImagePortrait70dpto70dp(Fragment fragment, String imageId, ImageView imageView){
        displayImagePortrait70dpto70dp(fragment, imageId, imageView, null);
    }

    /**
     * The 37 short forms reach the three-argument versions further down, which use width37 and
     * height37 and a null listener.
     */
    public void displayImagePortrait37to37AsBitmap(String imageId,
                                                   ImageView imageView) {
        displayImagePortrait37to37AsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait37to37(String imageId, ImageView imageView){
        displayImagePortrait37to37(imageId, imageView, null);
    }
    public void displayImagePortrait37to37(Fragment fragment, String imageId, ImageView imageView){
        displayImagePortrait37to37(fragment, imageId, imageView, null);
    }

    /**
     * 20 dp short forms; with density 2 they end in a 40 by 40 px URL and null options.
     */
    public void displayImagePortrait20dpto20dpAsBitmap(String imageId,
                                                       ImageView imageView) {
        displayImagePortrait20dpto20dpAsBitmap(imageId, imageView, null);
    }

    public void displayImagePortrait20dpto20dp(String imageId, ImageView imageView){
        displayImagePortrait20dpto20dp(imageId, imageView, null);
    }

    public void displayImagePortrait20dpto20dp(Fragment fragment, String imageId, ImageView imageView){
        displayImagePortrait20dpto20dp(fragment, imageId, imageView, null);
    }

    /**
     * 50 dp square as a Bitmap; 150 by 150 px at density 3.
     */
    public void displayImagePortrait50to50dpAsBitmap(String imageId,
                                                     ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width50dp,
                SizeModel.height50dp, null, options);
    }

    public void displayImagePortrait50to50dp(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width50dp,
                SizeModel.height50dp, null, options);
    }

    /**
     * The 45 dp forms take no options parameter and always pass null, so the view never gets a
     * placeholder or error drawable.
     */
    public void displayImagePortrait45to45dpAsBitmap(String imageId, ImageView imageView) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width45dp,
                SizeModel.height45dp, null, null);
    }
    public void displayImagePortrait45to45dp(String imageId, ImageView imageView) {
        displayImageSize(imageView, imageId, SizeModel.width45dp,
                SizeModel.height45dp, null, null);
    }

    public void displayImagePortrait50to50dp(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width50dp,
                SizeModel.height50dp, null, options);
    }


    /**
     * The 37 Bitmap form with options but no listener; the null listener goes to
     * displayImageSizeAsBitmap.
     */
    public void displayImagePortrait37to37AsBitmap(String imageId,
                                                   ImageView imageView,
                                                   DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width37,
                SizeModel.height37, null, options);
    }
    /**
     * This is the only 37 form that takes a RequestListener. It goes to displayImageSizeAsBitmap,
     * which hands it to Glide so the caller hears of success or failure.
     */
    public void displayImagePortrait37to37AsBitmap(String imageId,
                                                   ImageView imageView,
                                                   DisplayImageOptions options, RequestListener listener) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width37,
                SizeModel.height37, listener, options);
    }

    public void displayImagePortrait37to37(String imageId,
                                           ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width37,
                SizeModel.height37, null, options);
    }

    /**
     * Passes null options; displayImagePortrait32dpto32dpWithOptions is the 32 dp form that
     * accepts them.
     */
    public void displayImagePortrait32dpto32dpAsBitmap(String imageId,
                                                       ImageView imageView) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width32dp,
                SizeModel.height32dp, null, null);
    }

    public void displayImagePortrait32dpto32dp(String imageId,
                                               ImageView imageView) {
        displayImageSize(imageView, imageId, SizeModel.width32dp,
                SizeModel.height32dp, null, null);
    }
    /**
     * Same 32 dp URL as displayImagePortrait32dpto32dp, but with caller-supplied placeholder and
     * error drawables.
     */
    public void displayImagePortrait32dpto32dpWithOptions(String imageId,
                                                          ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width32dp,
                SizeModel.height32dp, null, options);
    }

    public void displayImagePortrait37to37(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width37,
                SizeModel.height37, null, options);
    }

    public void displayImagePortrait20dpto20dpAsBitmap(String imageId,
                                                       ImageView imageView, DisplayImageOptions options) {
        displayImageSizeAsBitmap(imageView, imageId, SizeModel.width20dp,
                SizeModel.height20dp, null, options);
    }

    public void displayImagePortrait20dpto20dp(String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(imageView, imageId, SizeModel.width20dp,
                SizeModel.height20dp, null, options);
    }
    /**
     * The only 21 dp form: no options and no listener, so 42 by 42 px at density 2 with no
     * placeholder.
     */
    public void displayImagePortrait21dpto21dp(String imageId, ImageView imageView) {
        displayImageSize(imageView, imageId, SizeModel.width21dp, SizeModel.height21dp, null, null);
    }

    public void displayImagePortrait20dpto20dp(Fragment fragment, String imageId, ImageView imageView, DisplayImageOptions options) {
        displayImageSize(fragment, imageView, imageId, SizeModel.width20dp,
                SizeModel.height20dp, null, options);
    }

    /**
     * Default-size forms pass 0 by 0 to ZhiyueUrl.genImageUrl0, leaving what size the URL asks for
     * to that method.
     */
    public void displayImageDefaultSizeAsBitmap(String imageId, ImageView iv, DisplayImageOptions options) {
        displayImageSizeAsBitmap(iv, imageId, 0, 0, null, options);
    }

    public void displayImageDefaultSize(String imageId, ImageView iv, DisplayImageOptions options) {
        displayImageSize(iv, imageId, 0, 0, null, options);
    }

    public void displayImageDefaultSize(Fragment fragment, String imageId, ImageView iv, DisplayImageOptions options) {
        displayImageSize(fragment, iv, imageId, 0, 0, null, options);
    }

    /**
     * Same as the three-argument default-size form, plus a listener handed to Glide.
     */
    public void displayImageDefaultSize(String imageId, ImageView iv, DisplayImageOptions options, RequestListener listener) {
        displayImageSize(iv, imageId, 0, 0, listener, options);
    }

    public void displayImageDefaultSizeAsBitmap(String imageId, ImageView iv, DisplayImageOptions options, RequestListener listener) {
        displayImageSizeAsBitmap(iv, imageId, 0, 0, listener, options);
    }

    public void displayImageDefaultSize(Fragment fragment, String imageId, ImageView iv, DisplayImageOptions options, RequestListener listener) {
        displayImageSize(fragment, iv, imageId, 0, 0, listener, options);
    }

    /**
     * The overloads below fill a missing listener or missing options with null and end in the six-
     * and seven-argument methods that start the loads.
     */
    public void displayImageSizeAsBitmap(ImageView imageView, String imageId,
                                         int width, int height) {
        displayImageSizeAsBitmap(imageView, imageId, width, height, null);
    }

    public void displayImageSize(ImageView imageView, String imageId,
                                 int width, int height) {
        displayImageSize(imageView, imageId, width, height, null);
    }

    public void displayImageSize(Fragment fragment, ImageView imageView, String imageId,
                                 int width, int height) {
        displayImageSize(fragment, imageView, imageId, width, height, null);
    }

    public void displayImageSizeAsBitmap(ImageView imageView, String imageId,
                                         int width, int height, RequestListener listener) {
        displayImageSizeAsBitmap(imageView, imageId, width, height, listener, null);
    }

    public void displayImageSize(ImageView imageView, String imageId,
                                 int width, int height, RequestListener listener) {
        displayImageSize(imageView, imageId, width, height, listener, null);
    }

    public void displayImageSize(Fragment fragment, ImageView imageView, String imageId,
                                 int width, int height, RequestListener listener) {
        displayImageSize(fragment, imageView, imageId, width, height, listener, null);
    }

    /**
     * The requested box goes into the URL unchanged, unlike displayImagePortraitSize. asBitmap
     * makes Glide deliver a Bitmap rather than a GIF drawable.
     */
    public void displayImageSizeAsBitmap(ImageView imageView, String imageId,
                                         int width, int height, RequestListener listener, DisplayImageOptions options) {
        // width and height are sent as given. SizeModel values are already pixels, so no density
        // scaling happens here; callers passing raw dp numbers get that many pixels.
        String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
        if (imageView != null) {
            Context c = imageView.getContext();
            // Same Activity guard as displayImagePortraitSize: a finishing Activity means nothing
            // is loaded and the listener is never called.
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    // listener may be null; Glide then reports nothing back to the caller.
                    Glide.with((Activity) imageView.getContext())
                            .load(url)
                            .asBitmap()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(loadingRes(options))
                            .error(failRes(options))
                            .listener(listener)
                            .into(imageView);
                }
            } else {
                Glide.with(imageView.getContext())
                        .load(url)
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(loadingRes(options))
                        .error(failRes(options))
                        .listener(listener)
                        .into(imageView);
            }
        }
    }

    /**
     * Drawable counterpart of displayImageSizeAsBitmap, with the same URL, view guard, Activity
     * guard and listener handling, but without asBitmap.
     */
    public void displayImageSize(ImageView imageView, String imageId,
                                 int width, int height, RequestListener listener, DisplayImageOptions options) {
        String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
        if (imageView != null) {
            Context c = imageView.getContext();
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    Glide.with((Activity) imageView.getContext())
                            .load(url)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(loadingRes(options))
                            .error(failRes(options))
                            .listener(listener)
                            .into(imageView);
                }
            } else {
                Glide.with(imageView.getContext())
                        .load(url)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(loadingRes(options))
                        .error(failRes(options))
                        .listener(listener)
                        .into(imageView);
            }
        }
    }

    /**
     * Fragment counterpart: the load follows fragment's lifecycle, and only a null view stops it.
     */
    public void displayImageSize(Fragment fragment, ImageView imageView, String imageId,
                                 int width, int height, RequestListener listener, DisplayImageOptions options) {
        String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
        if (imageView != null) {
            Glide.with(fragment)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(loadingRes(options))
                    .error(failRes(options))
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * Takes a ready-made URL rather than an image id, so there is no ZhiyueUrl step and the URL
     * carries whatever size it already has.
     */
    public void displayImage(Fragment fragment, String url, ImageView imageView, DisplayImageOptions options, RequestListener listener) {
        if (imageView != null) {
            Glide.with(fragment)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(loadingRes(options))
                    .error(failRes(options))
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * Context-bound URL load without a listener, using the same Activity and view guards as the
     * id-based methods.
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        if (imageView != null) {
            Context c = imageView.getContext();
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    Glide.with((Activity) imageView.getContext())
                            .load(url)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(loadingRes(options))
                            .error(failRes(options))
                            .into(imageView);
                }
            } else {
                Glide.with(imageView.getContext())
                        .load(url)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(loadingRes(options))
                        .error(failRes(options))
                        .into(imageView);
            }

        }
    }

    public void displayImage(Fragment fragment, String url, ImageView imageView, DisplayImageOptions options) {
        if (imageView != null) {
            Glide.with(fragment)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(loadingRes(options))
                    .error(failRes(options))
                    .into(imageView);
        }
    }

    /**
     * Two-argument form with null options: no placeholder and no error drawable.
     */
    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    /**
     * override makes Glide decode to width by height pixels instead of the view's measured size.
     * No placeholder or error drawable is set here.
     */
    public void displayImage(String url, ImageView imageView, int width, int height) {
        if (imageView != null) {
            Context c = imageView.getContext();
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    Glide.with((Activity) imageView.getContext())
                            .load(url)
                            .dontAnimate()
                            .override(width, height)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                }
            } else {
                Glide.with(imageView.getContext())
                        .load(url)
                        .dontAnimate()
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
        }
    }

    /**
     * Fragment URL load with null options.
     */
    public void displayImage(Fragment fragment, String url, ImageView imageView) {
        displayImage(fragment, url, imageView, null);
    }

    /**
     * Loads an app drawable by resource id through Glide, behind the same view and Activity
     * guards, so resource images share the request handling of network ones.
     */
    public void displayImage(int resId, ImageView imageView) {
        if (imageView != null) {
            Context c = imageView.getContext();
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    Glide.with((Activity) imageView.getContext())
                            .load(resId)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                }
            } else {
                Glide.with(imageView.getContext())
                        .load(resId)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
        }
    }

    /**
     * Fragment form of the resource load; only a null view stops it.
     */
    public void displayImage(Fragment fragment, int resId, ImageView imageView) {
        if (imageView != null) {
            Glide.with(fragment)
                    .load(resId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }

    /**
     * Screen-wide by 200 dp. At 1080 px width and density 3, the URL asks for 1080 by 600, with
     * null listener and null options.
     */
    public void displayImageFullTo200(String imageId, ImageView imageView) {
        displayImageSize(imageView, imageId, SizeModel.widthScreen, SizeModel.height200dp);
    }

    /**
     * Screen-wide by 127 dp. At 720 px width and density 2, the URL asks for 720 by 254.
     */
    public void displayImageFullTo127(String imageId, ImageView imageView) {
        displayImageSize(imageView, imageId, SizeModel.widthScreen, SizeModel.height127dp);
    }

    /**
     * Width is the screen minus 30 dp, height is 117 dp. At 720 px width and density 2, the URL
     * asks for 660 by 234.
     */
    public void displayImage117Extra30dp(String imageId, ImageView imageView) {
        displayImageSize(imageView, imageId, SizeModel.widthScreenExtra30dp, SizeModel.height117dp);
    }

    /**
     * Fragment form of the 200 dp load; same sizes, bound to fragment.
     */
    public void displayImageFullTo200(Fragment fragment, String imageId, ImageView imageView) {
        displayImageSize(fragment, imageView, imageId, SizeModel.widthScreen, SizeModel.height200dp);
    }

    /**
     * No view is involved. The Bitmap is loaded into a new DefaultTarget and reaches the caller
     * through listener's callbacks, while override fixes the decode at width by height.
     */
    public void loadImageAsBitmap(Context c, String url, int width, int height, RequestListener listener) {
        if (c instanceof Activity) {
            if (!((Activity) c).isFinishing()) {
                Glide.with((Activity) c)
                        .load(url)
                        .asBitmap()
                        .dontAnimate()
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(listener)
                        .into(new DefaultTarget());
            }
        } else {
            // Non-Activity contexts skip the finishing check, so a load from the application
            // context always starts.
            Glide.with(c)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(listener)
                    .into(new DefaultTarget());
        }
    }

    /**
     * Unlike the sized form, this sets no override and no disk cache strategy, leaving both to
     * Glide's defaults and to the target.
     */
    public void loadImageAsBitmap(Context c, String url, RequestListener listener) {
        if (c instanceof Activity) {
            if (!((Activity) c).isFinishing()) {
                Glide.with((Activity) c)
                        .load(url)
                        .asBitmap()
                        .dontAnimate()
                        .listener(listener)
                        .into(new DefaultTarget());
            }
        } else {
            Glide.with(c)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .listener(listener)
                    .into(new DefaultTarget());
        }
    }

    /**
     * Turns an image id into a URL sized w by h and also asks Glide to decode at w by h, so the
     * Bitmap that listener receives is requested at the same size the URL names.
     */
    public void loadImageId(Context c, String imageId, int w, int h, RequestListener listener) {
        String url = ZhiyueUrl.genImageUrl0(imageId, w, h);
        // With a finishing Activity nothing is loaded and listener is never called, so callers
        // waiting on it get no callback.
        if (c instanceof Activity) {
            if (!((Activity) c).isFinishing()) {
                Glide.with((Activity) c)
                        .load(url)
                        .asBitmap()
                        .dontAnimate()
                        .override(w, h)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(listener)
                        .into(new DefaultTarget());
            }
        } else {
            Glide.with(c)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .override(w, h)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(listener)
                    .into(new DefaultTarget());
        }
    }
}
