package br.com.ralbenia.cliente.layout;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's own RequestOptions type, which GlideRequests keeps as its stored options.
 */
public class GlideOptions extends RequestOptions {
}
