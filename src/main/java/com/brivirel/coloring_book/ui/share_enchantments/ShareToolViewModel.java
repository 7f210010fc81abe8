/*
 * Shared abstract base for share-tool view models; it declares no members.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;

abstract class ShareToolViewModel extends AdsAwareViewModel {

}
