// Stand-in for the Facebook SDK's share content (com.facebook.share.model.ShareContent; Facebook
// sharing is a sharing service, not rebuilt here): what a share dialog is given.
package com.facebook.share.model;

public abstract class ShareContent {
}
