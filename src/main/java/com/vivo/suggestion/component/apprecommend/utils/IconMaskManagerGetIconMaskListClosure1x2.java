package com.vivo.suggestion.component.apprecommend.utils;

import icon.IconMaskInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type for gson deserialized
 */
public final class IconMaskManagerGetIconMaskListClosure1x2 extends TypeToken<List<? extends IconMaskInfo>> {

}
