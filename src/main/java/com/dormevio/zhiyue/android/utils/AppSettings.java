/*
 * Defines the names of the client's cache and storage subdirectories as shared string constants.
 * Each is a single relative path segment except the gallery entry, which nests inside the
 * contributions folder. Nothing here joins them to a base directory or creates them on disk, so
 * callers supply the parent path.
 */
package com.dormevio.zhiyue.android.utils;

import java.io.File;

/**
 *	静态数据,客户端全局使用的
 */
public class AppSettings {

    /**
     * Each field initialised with a literal is a compile-time constant that Java copies into the
     * classes using it, so a changed value only takes effect there after they are recompiled. The
     * gallery path below is not such a constant, because File.separator is read at run time.
     */
    public static final String APP_VERSION_DIR = "app_version";

    public static final String CACHE_REGION_DIR = "region";
    public static final String IMAGE_SAVE_DIR = "saved";
    public static final String APP_DIGEST_DIR = "app_digest";
    public static final String CACHE_ARTICLE_DIR = "articles";
    public static final String CACHE_CONTRIB_DIR = "contribs";
    public static final String CACHE_COVER_DIR = "covers";
    /**
     * Built from CACHE_CONTRIB_DIR and the platform separator, so on Android it reads
     * "contribs/gallery"; renaming the contributions folder moves the gallery with it.
     */
    public static final String CONTRIB_GALLERY_DIR = CACHE_CONTRIB_DIR + File.separator + "gallery";
    public static final String CACHE_AUDIO_DIR = "audios";
    public static final String CACHE_ARTICLE_CONTENT_DIR = "article_content";
    public static final String CACHE_FEED_DIR = "feeds";
    public static final String CACHE_APP_PORTAL_ITEMS_DIR = "app_portal_items";
    public static final String CACHE_APP_PORTAL_ITEMS_NEW_DIR = "app_portal_items_new";
    public static final String CACHE_COMMUNITY_DIR = "community";
    public static final String CACHE_REVERSE_DIR = "reverse";
    public static final String CACHE_DOWNLOAD_DIR = "download";
    public static final String CACHE_SP_DIR = "sp";
    public static final String CACHE_DELIVERY_DIR = "delivery";
    public static final String CACHE_IMAGE_HTTP_DIR = "https";
    public static final String CACHE_STREET_DIR = "street";
    public static final String CACHE_DRAFT_DIR = "draft";
    /**
     * The leading dot follows the Unix convention that hides a folder from ordinary directory
     * listings.
     */
    public static final String CACHE_IMAGE_DIR = ".images"; // 存放外部图片资源默认文件路径
    public static final String CACHE_CSS_DIR = "css";
    public static final String CACHE_USERINFO_DIR = "userinfos";
    public static final String CACHE_USERPOSTS_DIR = "userposts";
    public static final String CACHE_USERACTIVITIES_DIR = "useractivities";
    public static final String CACHE_USERLIKE_DIR = "userlikes";
    public static final String CACHE_MSG_DIR = "msg";
    public static final String CACHE_PORTAL_APPS_DIR = "portal";
    public static final String CACHE_USERFOLLOW_DIR = "uf";
    public static final String APP_SHARE_DIR = "app_share";
    public static final String CACHE_MPLIST_DIR = "mplist";
    public static final String CACHE_PERSONALMESSAGELIST_DIR = "pmlist";
    public static final String CACHE_USERLOG_DIR = "log";
    public static final String CACHE_USER_OTHER_DIR = "user";
    public static final String CACHE_OFFLINE_DIR = "offline";//离线缓存信息
    public static final String CACHE_SQUARE_AD_DIR = "squaread";
    public static final String CACHE_EXT_DIR = "ext";
    public static final String CACHE_APPCLIP_DIR = "appclips";

}
