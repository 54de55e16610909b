/*
 * Callback that a KeywordStore calls with the key that was just put.
 */
package com.cydero.ads.utils.keywords;

public interface KeywordStoreUpdateListener {
    void onKeywordStoreUpdate(String updatedKey);
}
