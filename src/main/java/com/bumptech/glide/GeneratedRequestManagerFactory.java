/*
 * Supplies Glide's request manager retriever with managers of the app's GlideRequestManager type,
 * passing Glide, the lifecycle, the tree node and the context straight through.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivirel.coloring_book.image.loader.GlideRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * What Glide's annotation processor generates with the app's module: every request manager is a
 * GlideRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // A new manager is made on each call, bound to the given lifecycle.
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
