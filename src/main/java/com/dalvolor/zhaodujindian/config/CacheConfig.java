package com.dalvolor.zhaodujindian.config;

import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * Names of the app's caches.
 */
public class CacheConfig {
    /**
     * Glide's disk cache folder under the app cache dir (Glide's default name), which the settings
     * screen measures and clears.
     */
    public static final String imageCacheDir = DiskCache.Factory.DEFAULT_DISK_CACHE_DIR;
    /**
     * Key of the stages with their grades, kept as JSON for the stage/grade pickers.
     */
    public static final String stageGradeCacheDir = "stage_grade_list";
}
