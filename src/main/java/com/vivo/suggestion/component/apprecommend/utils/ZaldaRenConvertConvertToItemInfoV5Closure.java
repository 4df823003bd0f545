package com.vivo.suggestion.component.apprecommend.utils;

import com.google.gson.reflect.TypeToken;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfoV5;

import java.util.List;

/**
 * Type for gson deserialized
 */
public final class ZaldaRenConvertConvertToItemInfoV5Closure extends TypeToken<List<? extends ItemInfoV5>> {

}
