package com.hn.qingnai.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 全局配置：注解处理器据此生成 GlideApp
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * Glide does not scan the manifest for old-style modules, so this annotated module is the only
     * place Glide is configured.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
