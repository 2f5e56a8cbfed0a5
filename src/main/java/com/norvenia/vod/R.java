package com.norvenia.vod;

public final class R {
    private R() {}
}
