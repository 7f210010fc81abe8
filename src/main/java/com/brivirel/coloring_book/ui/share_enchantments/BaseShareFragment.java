package com.brivirel.coloring_book.ui.share_enchantments;

/**
 * A page of the share screen's tools (filters, vignette).
 */
public abstract class BaseShareFragment<M extends ShareToolViewModel> extends BaseViewModelFragment<M> {
}
