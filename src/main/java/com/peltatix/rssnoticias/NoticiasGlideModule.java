package com.peltatix.rssnoticias;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor write GlideApp.
 */
@GlideModule
public final class NoticiasGlideModule extends AppGlideModule {
}
